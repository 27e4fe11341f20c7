package foldermenu;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.Strings;
import com.elmelia.activity.folderslist.FolderChangeListener;
import com.elmelia.activity.folderslist.FolderIdListener;
import com.elmelia.activity.folderslist.FolderLabelListener;
import com.elmelia.activity.folderslist.FolderNameListener;
import com.elmelia.activity.folderslist.FolderSelectionListener;
import com.elmelia.activity.folderslist.FolderTab;
import com.elmelia.activity.folderslist.ItemOpenListener;
import com.elmelia.activity.folderslist.ItemRemovedListener;
import com.elmelia.activity.folderslist.items.FolderItem;
import com.elmelia.eventing.EventBus;

import java.util.List;

/**
 * The per-folder menu of one folders tab (context menu and overflow popup). A chosen entry is
 * raised on the tab's event bus, where the folder actions and the tab's controller (bookmarks)
 * pick it up.
 */
public class FolderContextMenu {
	static final int NEW_FOLDER = 20;
	static final int RENAME_FOLDER = 18;
	static final int DELETE_FOLDER = 19;
	static final int FOLDER_SETTINGS = 22;
	static final int EMPTY_FOLDER = 23;
	static final int ADD_BOOKMARK = 24;
	static final int DELETE_BOOKMARK = 25;

	private EventBus eventBus;
	private String accountEmail;
	private FolderTab tab;
	private List<FolderItem> items = AndroidUtils.newArrayList();
	private int contextPosition = -1;

	public FolderContextMenu(EventBus eventBus, String accountEmail, FolderTab tab) {
		this.eventBus = eventBus;
		this.accountEmail = accountEmail;
		this.tab = tab;
	}

	public void setItems(List<FolderItem> items) {
		this.items = items;
	}

	private FolderItem getItem(int position) {
		if (position < 0 || position >= items.size()) {
			return null;
		}
		return items.get(position);
	}

	/**
	 * Folder editing is offered only on the server folders tab, which lists a POP3 account's device
	 * folders. System folders can get subfolders but are not renamed or deleted.
	 */
	public void buildMenu(Menu menu, int position) {
		FolderItem item = getItem(position);
		if (item == null) {
			return;
		}
		if (tab == FolderTab.Remote) {
			menu.add(0, NEW_FOLDER, 0, Strings.newFolderTitle());
			if (!item.system) {
				menu.add(0, RENAME_FOLDER, 0, Strings.renameFolderTitle());
				menu.add(0, DELETE_FOLDER, 0, Strings.deleteFolderTitle());
			}
		}
		menu.add(0, FOLDER_SETTINGS, 0, Strings.folderSettingsTitle());
		if (tab == FolderTab.Bookmarks) {
			menu.add(0, DELETE_BOOKMARK, 0, Strings.deleteBookmark());
		} else {
			menu.add(0, ADD_BOOKMARK, 0, Strings.addBookmark());
		}
	}

	/**
	 * Returns false for unknown ids and for a position that no longer holds an item.
	 */
	public boolean runMenuAction(int action, int position) {
		FolderItem item = getItem(position);
		if (item == null) {
			return false;
		}
		switch (action) {
			case NEW_FOLDER:
				eventBus.raise(FolderNameListener.class).onFolderName(item.path);
				return true;
			case RENAME_FOLDER:
				eventBus.raise(FolderSelectionListener.class).onSelectedName(item.name);
				return true;
			case DELETE_FOLDER:
				eventBus.raise(FolderIdListener.class).onFolderId(item.path);
				return true;
			case FOLDER_SETTINGS:
				eventBus.raise(ItemOpenListener.class).onItemOpen(item);
				return true;
			case ADD_BOOKMARK:
				eventBus.raise(FolderChangeListener.class).onFolderChanged(item.path, item.name);
				return true;
			case DELETE_BOOKMARK:
				eventBus.raise(ItemRemovedListener.class).onItemRemoved(item);
				return true;
			case EMPTY_FOLDER:
				eventBus.raise(FolderLabelListener.class).onFolderLabel(item.account, item.path);
				return true;
			default:
				return false;
		}
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		contextPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		buildMenu(menu, contextPosition);
	}

	public boolean onMenuItemSelected(MenuItem item) {
		return runMenuAction(item.getItemId(), contextPosition);
	}
}
