package com.elmelia.activity.folderslist;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.folderslist.FoldersListTest.createProjects;
import static com.elmelia.activity.messageslist.InboxSyncTest.addImapAccount;
import static com.elmelia.activity.messageslist.InboxSyncTest.deliver;
import static com.elmelia.activity.messageslist.InboxSyncTest.openInbox;
import static com.elmelia.activity.messageslist.InboxSyncTest.row;
import static com.elmelia.activity.messageslist.ListActionsTest.chooseForSelection;
import static com.elmelia.activity.messageslist.ListActionsTest.folder;
import static com.elmelia.activity.messageslist.ListActionsTest.pickFolder;
import static com.elmelia.activity.messageslist.ListActionsTest.select;
import static com.elmelia.activity.messageslist.NavDrawerTest.press;
import static com.elmelia.activity.messageslist.NavDrawerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elmelia.Identifier;
import com.elmelia.MailAction;
import com.elmelia.MailMessage;
import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.folderslist.items.FolderItem;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.activity.messageslist.RowSwipeTest;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.library.R;
import com.elmelia.models.AccountModel;
import com.elmelia.preferences.Preferences;
import com.elmelia.second.LocalFolderSession;
import com.jalnetor.fast.prototype.nav.NavItem;
import com.jalnetor.fast.prototype.nav.customization.FoldersCache;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Store;

/**
 * The folders screen, opened from the list's title, edits the server's folders: its menu's New
 * folder creates one, a folder's long-press menu renames it and deletes it; the list and the
 * drawer follow. The same menu's folder settings keep a folder offline and subscribed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
// By name, so foldersScreenCreatesRenamesAndDeletesServerFolders runs first: the program keeps its
// account store in statics for the JVM, and an account added before it would leave them stale.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FolderManagementTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void foldersScreenCreatesRenamesAndDeletesServerFolders() throws Exception {
		createProjects(mail.server);
		deliver(mail.server, "Ann Lee <ann@example.org>", "Lunch on Friday");
		deliver(mail.server, "Ann Lee <ann@example.org>", "Minutes");
		addImapAccount(mail.server);
		Preferences p = Preferences.getCopy();
		p.isNewNavigationMode = true;
		p.save();
		MessagesHostActivity host = openInbox();
		ListView messages = host.findViewById(android.R.id.list);
		host.getCurrentListFragment().refreshMessages();
		await(() -> row(messages, "Lunch on Friday") != null && row(messages, "Minutes") != null);
		FoldersScreenActivity screen = openFolders(host);
		ListView list = tabList(screen, FolderTab.Remote);
		await(() -> folder(list, "Projects") >= 0);

		chooseFromMenu(screen, Strings.newFolderTitle());
		enterName("Reports");
		await(() -> serverFolders().equals("[INBOX, Projects, Reports]") && folder(list, "Reports") >= 0);

		// A message moved into it makes it a recent move target.
		select(messages, "Lunch on Friday");
		chooseForSelection(host, "Move");
		pickFolder(host, "Reports");
		await(() -> row(messages, "Lunch on Friday") == null);

		// A server folder's menu button, on its row, offers the folder's actions; its Rename renames
		// it on the server.
		tap(shownFolder(list, "Projects").findViewById(R.id.overflow_button));
		ListView actions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		List<String> offered = new ArrayList<>();
		for (int i = 0; i < actions.getChildCount(); i++) {
			offered.add(((TextView) actions.getChildAt(i).findViewById(R.id.title)).getText().toString());
		}
		assertEquals(List.of(Strings.newFolderTitle(), Strings.renameFolderTitle(), Strings.deleteFolderTitle(), Strings.folderSettingsTitle(), Strings.addBookmark()), offered);
		tap(actions.getChildAt(offered.indexOf(Strings.renameFolderTitle())));
		enterName("Plans");
		await(() -> serverFolders().equals("[INBOX, Plans, Reports]") && folder(list, "Plans") >= 0);

		longPress(list, "Reports", Strings.deleteFolderTitle());
		// Deleting asks first.
		tap(shown().getButton(DialogInterface.BUTTON_POSITIVE));
		await(() -> serverFolders().equals("[INBOX, Plans]") && folder(list, "Reports") < 0);

		// The move picker no longer offers it among the recent targets.
		select(messages, "Minutes");
		chooseForSelection(host, "Move");
		FoldersScreenActivity targets = picker(host);
		ListView recent = tabList(targets, FolderTab.RecentMoveTargets);
		await(() -> folder(recent, "Inbox") >= 0);
		assertTrue(folder(recent, "Reports") < 0);
		// On the recent tab (the last), the menu's Clear recent empties it.
		ViewGroup labels = (ViewGroup) ((ViewGroup) targets.findViewById(R.id.indicator)).getChildAt(0);
		tap(labels.getChildAt(labels.getChildCount() - 1));
		chooseFromMenu(targets, "Clear recent");
		await(() -> folder(recent, "Inbox") < 0);
		// Empty, the tab says nothing of loading.
		assertFalse(shownTexts((View) recent.getParent()).toLowerCase().contains("loading"));

		// The drawer (of the new navigation mode), once the account's folder cache has caught up,
		// opens the account on its folders as they stand.
		await(() -> FoldersCache.forAccount(EMAIL).getFolders2().size() == 2);
		List<String> drawer = drawerPaths(host);
		assertTrue(drawer.contains("Plans") && !drawer.contains("Projects") && !drawer.contains("Reports"));

		// Folder settings: kept offline and subscribed, which the folder's row shows.
		tapFolderOptions(list, "Plans", Strings.offlineFolderOption(), "Subscribed");
		await(() -> {
			View row = list.getAdapter().getView(folder(list, "Plans"), null, list);
			return row.findViewById(R.id.offline).getVisibility() == View.VISIBLE && row.findViewById(R.id.subscribed).getVisibility() == View.VISIBLE;
		});

		// A folder's New folder makes a subfolder on the server; the folder, now holding one, still offers it.
		longPress(list, "Plans", Strings.newFolderTitle());
		enterName("Q1");
		await(() -> list.getAdapter().getView(folder(list, "Plans"), null, list).findViewById(R.id.children_indicator).getVisibility() == View.VISIBLE);
		longPress(list, "Plans", Strings.newFolderTitle());
		enterName("Q2");
		await(() -> serverFolders().equals("[INBOX, Plans, Plans.Q1, Plans.Q2]"));

		// A folder's arrow lists its own subfolders alone, even while another folder's is still
		// being made and every level shown before reloads; Back goes up a level.
		tap(arrow(list, "Plans"));
		await(() -> level(screen).equals(List.of("Q1", "Q2")));
		screen.onBackPressed();
		await(() -> level(screen).equals(List.of("Inbox", "Plans")));
		ListView root = tabList(screen, FolderTab.Remote);
		chooseFromMenu(screen, Strings.newFolderTitle());
		enterName("Kilns");
		await(() -> folder(root, "Kilns") >= 0);
		longPress(root, "Kilns", Strings.newFolderTitle());
		enterName("Glaze");
		await(() -> root.getAdapter().getView(folder(root, "Kilns"), null, root).findViewById(R.id.children_indicator).getVisibility() == View.VISIBLE);
		longPress(root, "Kilns", Strings.newFolderTitle());
		enterName("Bisque");
		tap(arrow(root, "Kilns"));
		await(() -> serverFolders().contains("Kilns.Bisque") && level(screen).equals(List.of("Bisque", "Glaze")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(List.of("Bisque", "Glaze"), level(screen));
		screen.onBackPressed();
		await(() -> level(screen).equals(List.of("Inbox", "Kilns", "Plans")));
		assertTrue(!screen.isFinishing());
	}

	/**
	 * A folder created with no parent path in the in-memory session of the test protocol lands
	 * under the root.
	 */
	@Test
	public void localSessionCreatesTopLevelFolder() throws Exception {
		LocalFolderSession session = localSession();
		MailMessage task = new MailMessage(MailAction.CreateFolder);
		task.name = "Reports";
		session.createFolder2(task);
		assertTrue(session.getRootFolder().children.contains(session.getFolder("Reports")));
	}

	/**
	 * Deleting a folder added under the root, and the hidden folder, takes each out of the root's
	 * folders.
	 */
	@Test
	public void localSessionDeletesAddedAndHiddenFolders() throws Exception {
		LocalFolderSession session = localSession();
		LocalFolderSession.FolderNode hidden = session.getHiddenFolder();
		LocalFolderSession.FolderNode notes = session.addFolder(session.getRootFolder(), "Notes");
		for (String name : List.of("Notes", hidden.name)) {
			MailMessage task = new MailMessage(MailAction.DeleteFolder);
			task.folder = name;
			session.deleteFolder2(task);
		}
		assertFalse(session.getRootFolder().children.contains(notes));
		assertFalse(session.getRootFolder().children.contains(hidden));
	}

	/**
	 * A created folder, once renamed, is listed under its new name, and its subfolder, listed under
	 * its old key, can still be deleted.
	 */
	@Test
	public void localSessionRenamedFolderKeepsItsSubfolderDeletable() throws Exception {
		LocalFolderSession session = localSession();
		MailMessage create = new MailMessage(MailAction.CreateFolder);
		for (String[] folderAndName : new String[][] { { null, "Projects" }, { "Projects", "Drafts" }, { "Projects#Drafts", "Old" } }) {
			create.folder = folderAndName[0];
			create.name = folderAndName[1];
			session.createFolder2(create);
		}
		MailMessage rename = new MailMessage(MailAction.RenameFolder);
		rename.folder = "Projects";
		rename.name = "Drafts";
		rename.newName = "Plans";
		session.renameFolder3(rename);
		assertEquals("Plans", session.getFolders3("Projects", new MailMessage()).folders[0].displayName);
		MailMessage delete = new MailMessage(MailAction.DeleteFolder);
		delete.folder = session.getFolders3("Projects#Plans", new MailMessage()).folders[0].address;
		session.deleteFolder2(delete);
		assertEquals(0, session.getFolders3("Projects#Plans", new MailMessage()).folders.length);
	}

	/**
	 * A message deleted from a folder is reported as gone when fetched by its uid.
	 */
	@Test(expected = ObjectIsGoneException.class)
	public void localSessionReportsDeletedMessageAsGone() throws Exception {
		LocalFolderSession session = localSession();
		MailMessage create = new MailMessage(MailAction.CreateFolder);
		create.name = "Notes";
		session.createFolder2(create);
		LocalFolderSession.VirtualMessage message = new LocalFolderSession.VirtualMessage();
		session.getFolder("Notes").addMessage(message);
		String[] uids = { message.getUid() };
		session.delete2("Notes", uids, null, null, new MailMessage());
		session.getByUid2("Notes", Identifier.of(message.getUid()), false, new MailMessage());
	}

	/**
	 * The in-memory session of the test protocol, made for a stored account, whose protocol Channel
	 * reads.
	 */
	private LocalFolderSession localSession() {
		addImapAccount(mail.server);
		AccountModel account = new AccountModel();
		account.email = EMAIL;
		return new LocalFolderSession(account, null);
	}

	/**
	 * The arrow of the folder's row, once the list (laid out again after a long press) shows it.
	 */
	/**
	 * Opens the folder's settings from its long-press menu, taps the options with these labels and closes them.
	 */
	public static void tapFolderOptions(ListView list, String folder, String... labels) {
		longPress(list, folder, Strings.folderSettingsTitle());
		Dialog settings = ShadowDialog.getLatestDialog();
		List<View> options = new ArrayList<>();
		collect(settings.getWindow().getDecorView(), CompoundButton.class, options);
		for (View option : options) {
			if (List.of(labels).contains(((CompoundButton) option).getText().toString())) {
				tap(option);
			}
		}
		settings.dismiss();
	}

	private static View arrow(ListView list, String name) {
		list.requestLayout();
		await(() -> shownFolder(list, name) != null && shownFolder(list, name).findViewById(R.id.children_indicator_button).isShown());
		return shownFolder(list, name).findViewById(R.id.children_indicator_button);
	}

	/**
	 * The names of the folders on the level the screen's server tab shows.
	 */
	private static List<String> level(FoldersScreenActivity screen) {
		ListView list = tabList(screen, FolderTab.Remote);
		List<String> names = new ArrayList<>();
		for (int i = 0; list.isAttachedToWindow() && i < list.getAdapter().getCount(); i++) {
			names.add(((FolderItem) list.getAdapter().getItem(i)).name);
		}
		return names;
	}

	/**
	 * The list's row of the folder, as the screen shows it, or null.
	 */
	private static View shownFolder(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView label = list.getChildAt(i).findViewById(R.id.display_name);
			if (label.getText().toString().startsWith(name)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * The paths of the folders that the drawer lists once the account is opened in it.
	 */
	private static List<String> drawerPaths(MessagesHostActivity host) {
		ViewGroup header = host.findViewById(R.id.left_drawer_header);
		ListView drawer = (ListView) header.getChildAt(header.getChildCount() - 1);
		// The selection of the Move left open above (its bar lies over the toolbar) is closed first.
		tap(host.getWindow().getDecorView().findViewById(Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android")));
		NavDrawerTest.openDrawer(host);
		tap(RowSwipeTest.labelled(drawer, EMAIL));
		List<String> paths = new ArrayList<>();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			paths.add(((NavItem) drawer.getAdapter().getItem(i)).path);
		}
		return paths;
	}

	/**
	 * The folder picker that the list's Move opens.
	 */
	private static FoldersScreenActivity picker(MessagesHostActivity host) {
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null && FoldersScreenActivity.class.getName().equals(started[0].getComponent().getClassName()));
		return Robolectric.buildActivity(FoldersScreenActivity.class, started[0]).setup().visible().get();
	}

	public static FoldersScreenActivity openFolders(MessagesHostActivity host) {
		// The list's title opens the folders screen.
		tap((View) host.findViewById(R.id.location_folder).getParent());
		return Robolectric.buildActivity(FoldersScreenActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
	}

	/**
	 * The device's folder opened as the user does: the list's title, the folders screen's third
	 * tab, Local, then the folder's row.
	 */
	public static MessagesHostActivity openLocalFolder(MessagesHostActivity host, String name) {
		FoldersScreenActivity screen = openFolders(host);
		ViewGroup labels = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.indicator)).getChildAt(0);
		tap(labels.getChildAt(2));
		ListView local = tabList(screen, FolderTab.Local);
		await(() -> folder(local, name) >= 0);
		tap(local.getChildAt(folder(local, name) - local.getFirstVisiblePosition()));
		return Robolectric.buildActivity(MessagesHostActivity.class, shadowOf(screen).getNextStartedActivity()).setup().visible().get();
	}

	/**
	 * The list of the folders screen's tab.
	 */
	public static ListView tabList(FoldersScreenActivity screen, FolderTab tab) {
		return screen.findViewById(1000 + tab.ordinal()).findViewById(android.R.id.list);
	}

	public static void chooseFromMenu(Activity activity, String label) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (label.equals(String.valueOf(menu.getItem(i).getTitle()))) {
				activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
				return;
			}
		}
		throw new AssertionError("no item " + label);
	}

	/**
	 * The folder's context menu, as a long press opens it, and its item with this label.
	 */
	public static void longPress(ListView list, String name, String label) {
		await(() -> shownFolder(list, name) != null);
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		press(shownFolder(list, name));
		// Held at a point, the list shows the menu as a popup there.
		PopupWindow[] menu = new PopupWindow[1];
		await(() -> (menu[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != before && menu[0].isShowing());
		View item = RowSwipeTest.labelled(menu[0].getContentView(), label);
		if (item == null) {
			throw new AssertionError("no item " + label);
		}
		tap(item);
	}

	/**
	 * The name typed into the dialog that asks for it, and confirmed.
	 */
	public static void enterName(String name) {
		AlertDialog dialog = shown();
		field(dialog.getWindow().getDecorView()).setText(name);
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/**
	 * The dialog the last step opened, once it shows.
	 */
	public static AlertDialog shown() {
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static EditText field(View view) {
		List<View> fields = new ArrayList<>();
		collect(view, EditText.class, fields);
		return (EditText) fields.get(0);
	}

	/**
	 * The texts of the text views the user sees in this view.
	 */
	private static String shownTexts(View view) {
		List<View> texts = new ArrayList<>();
		collect(view, TextView.class, texts);
		StringBuilder s = new StringBuilder();
		for (View text : texts) {
			if (text.isShown()) {
				s.append(((TextView) text).getText()).append(' ');
			}
		}
		return s.toString();
	}

	public static void collect(View view, Class<?> type, List<View> found) {
		if (type.isInstance(view)) {
			found.add(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), type, found);
		}
	}

	private String serverFolders() {
		try {
			Store store = mail.server.getImap().createStore();
			store.connect(EMAIL, PASSWORD);
			TreeSet<String> names = new TreeSet<>();
			for (Folder f : store.getDefaultFolder().list("*")) {
				names.add(f.getFullName());
			}
			store.close();
			return names.toString();
		} catch (MessagingException e) {
			return e.toString();
		}
	}
}
