package com.elmelia.activity.folderslist;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.folderslist.FoldersListTest.createProjects;
import static com.elmelia.activity.messageslist.InboxSyncTest.addImapAccount;
import static com.elmelia.activity.messageslist.InboxSyncTest.openInbox;
import static com.elmelia.activity.messageslist.ListActionsTest.folder;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.library.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.TreeSet;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Store;

/**
 * The folders screen, opened from the list's title, edits the server's folders: its menu's New
 * folder creates one, a folder's long-press menu renames it and deletes it; the list follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class FolderManagementTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void foldersScreenCreatesRenamesAndDeletesServerFolders() throws Exception {
		createProjects(mail.server);
		addImapAccount(mail.server);
		MessagesHostActivity host = openInbox();
		((View) host.findViewById(R.id.location_folder).getParent()).performClick();
		FoldersScreenActivity screen = Robolectric.buildActivity(FoldersScreenActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
		ListView list = screen.findViewById(android.R.id.list);
		await(() -> folder(list, "Projects") >= 0);

		Menu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (Strings.newFolderTitle().equals(String.valueOf(menu.getItem(i).getTitle()))) {
				screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
			}
		}
		enterName("Reports");
		await(() -> serverFolders().equals("[INBOX, Projects, Reports]") && folder(list, "Reports") >= 0);

		longPress(list, "Projects", Strings.renameFolderTitle());
		enterName("Plans");
		await(() -> serverFolders().equals("[INBOX, Plans, Reports]") && folder(list, "Plans") >= 0);

		longPress(list, "Reports", Strings.deleteFolderTitle());
		// Deleting asks first.
		shown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> serverFolders().equals("[INBOX, Plans]") && folder(list, "Reports") < 0);
	}

	/**
	 * The folder's context menu, as a long press opens it, and its item with this label.
	 */
	private static void longPress(ListView list, String name, String label) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		list.showContextMenuForChild(list.getChildAt(folder(list, name) - list.getFirstVisiblePosition()));
		AlertDialog menu = shown();
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
			if (label.equals(String.valueOf(menu.getListView().getAdapter().getItem(i)))) {
				shadowOf(menu).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError("no item " + label);
	}

	/**
	 * The name typed into the dialog that asks for it, and confirmed.
	 */
	private static void enterName(String name) {
		AlertDialog dialog = shown();
		field(dialog.getWindow().getDecorView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static AlertDialog shown() {
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		return (AlertDialog) dialog;
	}

	private static EditText field(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = field(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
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
