package com.elmelia.activity.folderslist;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.folderslist.FolderManagementTest.chooseFromMenu;
import static com.elmelia.activity.folderslist.FolderManagementTest.collect;
import static com.elmelia.activity.folderslist.FolderManagementTest.longPress;
import static com.elmelia.activity.folderslist.FolderManagementTest.openFolders;
import static com.elmelia.activity.folderslist.FolderManagementTest.tabList;
import static com.elmelia.activity.folderslist.FoldersListTest.createProjects;
import static com.elmelia.activity.messageslist.InboxSyncTest.addImapAccount;
import static com.elmelia.activity.messageslist.InboxSyncTest.createServerFolders;
import static com.elmelia.activity.messageslist.InboxSyncTest.openInbox;
import static com.elmelia.activity.messageslist.ListActionsTest.folder;
import static com.elmelia.activity.messageslist.NavDrawerTest.openDrawer;
import static com.elmelia.activity.messageslist.NavDrawerTest.setNewNavigationMode;
import static com.elmelia.activity.messageslist.NavDrawerTest.tap;
import static com.elmelia.activity.messageslist.RowSwipeTest.labelled;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.elmelia.Strings;
import com.elmelia.activity.ManageBookmarksActivity;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.library.R;
import com.elmelia.models.Bookmark;
import com.elmelia.preferences.PreloadAndIndexTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;


/**
 * The drawer's bookmarks: its manage row adds one through the folder picker; a folder's long-press
 * menu on the folders screen adds one, and the screen's bookmarks tab removes it. A bookmarked
 * folder kept offline shows the mark on its row. A class of its own: as a second test in one class,
 * in either order, the later test's server replies never came.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class FolderBookmarksTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void bookmarksAddedFromTheDrawerAndTheFoldersScreenShowInTheDrawer() throws Exception {
		createProjects(mail.server);
		createServerFolders(mail.server, "Archive");
		addImapAccount(mail.server);
		// The drawer's bookmarks tab is the old navigation mode's.
		setNewNavigationMode(false);
		MessagesHostActivity host = openInbox();
		drawerBookmarks(host);
		ListView drawer = host.findViewById(R.id.left_drawer_list);
		// The row after the bookmarks opens their management screen; its menu picks a folder.
		tap(PreloadAndIndexTest.scrollTo(drawer, host.getString(R.string.manage_bookmarks) + "..."));
		ManageBookmarksActivity bookmarks = Robolectric.buildActivity(ManageBookmarksActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
		chooseFromMenu(bookmarks, Strings.addBookmark());
		ShadowActivity.IntentForResult pick = shadowOf(bookmarks).getNextStartedActivityForResult();
		FoldersScreenActivity picker = Robolectric.buildActivity(FoldersScreenActivity.class, pick.intent).setup().visible().get();
		ListView folders = tabList(picker, FolderTab.Remote);
		await(() -> folder(folders, "Archive") >= 0);
		tap(PreloadAndIndexTest.scrollTo(folders, "Archive"));
		tap(picker.findViewById(R.id.done));
		shadowOf(bookmarks).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		await(() -> drawerBookmarks(host).contains("Archive"));

		// Back closes the drawer, which lies over the list's title.
		host.onBackPressed();
		FoldersScreenActivity screen = openFolders(host);
		ListView remote = tabList(screen, FolderTab.Remote);
		await(() -> folder(remote, "Projects") >= 0);
		longPress(remote, "Projects", Strings.addBookmark());
		await(() -> drawerBookmarks(host).contains("Projects"));
		// Kept offline in its folder settings, its bookmark row in the drawer shows the mark.
		longPress(remote, "Projects", Strings.folderSettingsTitle());
		Dialog settings = ShadowDialog.getLatestDialog();
		tap(labelled(settings.getWindow().getDecorView(), Strings.offlineFolderOption()));
		settings.onBackPressed();
		int row = drawerBookmarks(host).indexOf("Projects");
		await(() -> {
			View offline = drawer.getChildAt(row - drawer.getFirstVisiblePosition()).findViewById(R.id.offline);
			return offline.isShown() && offline.getWidth() > 0;
		});

		// The first tab lists the bookmarks.
		ViewGroup labels = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.indicator)).getChildAt(0);
		tap(labels.getChildAt(0));
		ListView marked = tabList(screen, FolderTab.Bookmarks);
		await(() -> folder(marked, "Projects") >= 0);
		longPress(marked, "Projects", Strings.deleteBookmark());
		await(() -> folder(marked, "Projects") < 0 && !drawerBookmarks(host).contains("Projects"));
	}

	/**
	 * The drawer's bookmarks tab (its second icon), as the paths of its bookmarks; the drawer is
	 * opened first where it is closed.
	 */
	private static List<String> drawerBookmarks(MessagesHostActivity host) {
		if (!((DrawerLayout) host.findViewById(R.id.drawer_layout)).isDrawerOpen(host.findViewById(R.id.left_drawer))) {
			openDrawer(host);
		}
		List<View> icons = new ArrayList<>();
		collect(host.findViewById(R.id.left_drawer_tabs), ImageView.class, icons);
		tap(icons.get(1));
		ListView drawer = host.findViewById(R.id.left_drawer_list);
		List<String> paths = new ArrayList<>();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (drawer.getAdapter().getItem(i) instanceof Bookmark) {
				paths.add(((Bookmark) drawer.getAdapter().getItem(i)).path);
			}
		}
		return paths;
	}
}
