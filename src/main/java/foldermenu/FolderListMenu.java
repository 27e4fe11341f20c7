package foldermenu;

import android.view.Menu;
import android.view.MenuItem;

import com.jalnetor.activity.ActivityHost;
import com.elmelia.Strings;
import com.elmelia.activity.folderslist.CreateListener;
import com.elmelia.activity.folderslist.FolderTab;
import com.elmelia.activity.folderslist.FoldersScreenActivity;
import com.elmelia.activity.folderslist.RefreshRequestListener;
import com.elmelia.activity.folderslist.ReloadListener;
import com.elmelia.eventing.EventBus;

/**
 * The folders screen's options menu. Entries act on the tab the menu was last built for, through
 * that tab's event bus.
 */
public class FolderListMenu {
	static final int REFRESH = 1;
	static final int NEW_FOLDER = 2;
	static final int CLEAR_RECENT = 3;

	private ActivityHost host;
	private String email;
	private FoldersScreenActivity screen;
	private FolderTab tab;

	public FolderListMenu(ActivityHost host, String email, FoldersScreenActivity screen) {
		this.host = host;
		this.email = email;
		this.screen = screen;
	}

	/**
	 * New folder is offered only on the server folders tab (a POP3 account's device folders), Clear recent
	 * only on the recent folders tab.
	 */
	public boolean addRemoteMenuItems(Menu menu, FolderTab tab) {
		this.tab = tab;
		menu.add(0, REFRESH, 0, Strings.refreshTitle());
		if (tab == FolderTab.Remote) {
			menu.add(0, NEW_FOLDER, 0, Strings.newFolderTitle());
		}
		if (tab == FolderTab.RecentMoveTargets) {
			menu.add(0, CLEAR_RECENT, 0, Strings.clearRecent);
		}
		return true;
	}

	public boolean onMenuItemSelected(MenuItem item) {
		if (tab == null) {
			return false;
		}
		EventBus bus = screen.getTabStore(tab).getEventBus();
		switch (item.getItemId()) {
			case REFRESH:
				bus.raise(RefreshRequestListener.class).onRefresh();
				return true;
			case NEW_FOLDER:
				bus.raise(CreateListener.class).onCreate();
				return true;
			case CLEAR_RECENT:
				bus.raise(ReloadListener.class).onReloadRequested();
				return true;
			default:
				return false;
		}
	}
}
