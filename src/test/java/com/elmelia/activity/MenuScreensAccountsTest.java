package com.elmelia.activity;

import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.SortFilterTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageactivity.ReadMessageTest;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.ListActionsTest;
import com.elmelia.activity.messageslist.ListMenusTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.activity.messageslist.RowSwipeTest;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.library.R;
import com.elmelia.preferences.SettingsTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Store;

/**
 * The open message's Copy and Move between accounts: the account is chosen, then its folder; a move
 * closes the message's view.
 * A failed upload keeps the message. Manage accounts then keeps an order set by dragging a row, which
 * the new navigation mode's drawer follows, also after a restart; it deletes the other account by
 * its row's menu and renames the one left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class MenuScreensAccountsTest {
	private static final String OTHER = "bob@example.com";

	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void copyAndMoveBetweenAccountsReachTheOtherAccount() throws Exception {
		mail.server.setUser(OTHER, OTHER, PASSWORD);
		Store store = mail.server.getImap().createStore();
		store.connect(OTHER, PASSWORD);
		store.getFolder("Trips").create(Folder.HOLDS_MESSAGES);
		InboxSyncTest.deliver(mail.server, "Ann Lee <ann@example.org>", "Lunch on Friday");
		InboxSyncTest.deliver(mail.server, "Ann Lee <ann@example.org>", "Plan");
		InboxSyncTest.addImapAccount(mail.server);
		AccountSetupTest.addImapAccount(mail.server, OTHER, PASSWORD);
		MessagesHostActivity host = InboxSyncTest.openInbox();
		host.getCurrentListFragment().refreshMessages();
		ListView list = host.findViewById(android.R.id.list);

		MenuScreensTest.open(host, list, "Lunch on Friday");
		choose(host, "Copy between accounts");
		pickAccountAndInbox(host);
		await(() -> "Lunch on Friday".equals(inbox(OTHER)));
		assertEquals("Lunch on Friday,Plan", inbox(AccountSetupTest.EMAIL));

		MenuScreensTest.open(host, list, "Plan");
		choose(host, "Move between accounts");
		pickAccountAndInbox(host);
		await(() -> "Lunch on Friday,Plan".equals(inbox(OTHER)) && "Lunch on Friday".equals(inbox(AccountSetupTest.EMAIL)));
		// The moved message's view closes: the list shows again.
		await(() -> ReadMessageTest.details(host) == null && list.isShown());

		// The folder goes on the server after the picker's list was synced: the upload fails, the
		// message stays until Retry on the errors bar finds the folder back.
		store.getFolder("Trips").delete(true);
		MenuScreensTest.open(host, list, "Lunch on Friday");
		choose(host, "Move between accounts");
		pickAccount(host);
		ListActionsTest.pickFolder(host, "Trips");
		View retry = host.findViewById(R.id.retry);
		await(() -> ((View) retry.getParent()).getVisibility() == View.VISIBLE);
		assertEquals("Lunch on Friday", inbox(AccountSetupTest.EMAIL));
		store.getFolder("Trips").create(Folder.HOLDS_MESSAGES);
		NavDrawerTest.tap(retry);
		await(() -> "".equals(inbox(AccountSetupTest.EMAIL)));
		Folder trips = store.getFolder("Trips");
		trips.open(Folder.READ_ONLY);
		assertEquals("Lunch on Friday", trips.getMessage(1).getSubject());
		store.close();

		// Manage accounts shows both accounts; the second one's menu button offers Delete account,
		// and its confirmation removes that account alone.
		choose(InboxSyncTest.openInbox(), Strings.manageAccounts());
		Activity manage = SettingsTest.open(ListMenusTest.started(ManageAccountsActivity.class));
		ListView accounts = (ListView) ((ViewGroup) manage.findViewById(R.id.list_container)).getChildAt(0);
		View first = RowSwipeTest.labelled(accounts, AccountSetupTest.EMAIL);
		View second = RowSwipeTest.labelled(accounts, OTHER);
		assertTrue(first != null && first.isShown() && first.getHeight() > 0 && second != null && second.isShown() && second.getHeight() > 0);
		// Dragged by a long press above the first, the second account leads when the screen opens again.
		drag(second, first);
		choose(InboxSyncTest.openInbox(), Strings.manageAccounts());
		ListView reopened = (ListView) ((ViewGroup) SettingsTest.open(ListMenusTest.started(ManageAccountsActivity.class)).findViewById(R.id.list_container)).getChildAt(0);
		assertEquals(OTHER, ((TextView) reopened.getChildAt(1).findViewById(R.id.name)).getText().toString());
		// The new navigation mode's drawer lists the accounts in that order, also after a restart.
		NavDrawerTest.setNewNavigationMode(true);
		ActivityController<MessagesHostActivity> before = Robolectric.buildActivity(MessagesHostActivity.class, shadowOf(Robolectric.buildActivity(StartActivity.class).setup().get()).getNextStartedActivity()).setup().visible();
		assertTrue(leads(before.get()));
		before.pause().stop().destroy();
		assertTrue(leads(InboxSyncTest.openInbox()));
		second = RowSwipeTest.labelled(accounts, OTHER);
		while (second.getParent() != accounts) {
			second = (View) second.getParent();
		}
		NavDrawerTest.tap(second.findViewById(R.id.overflow_button));
		AccountSetupTest.chooseFromPopup(Strings.deleteAccount());
		NavDrawerTest.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		await(() -> ServiceLocator.getMailboxModel().getAccountByEmail(OTHER) == null && RowSwipeTest.labelled(accounts, OTHER) == null);
		assertTrue(ServiceLocator.getMailboxModel().getAccountByEmail(AccountSetupTest.EMAIL) != null);
		assertTrue(RowSwipeTest.labelled(accounts, AccountSetupTest.EMAIL).isShown());

		// Rename, from the same menu: the row reads the new name while the screen stays open.
		View kept = RowSwipeTest.labelled(accounts, AccountSetupTest.EMAIL);
		while (kept.getParent() != accounts) {
			kept = (View) kept.getParent();
		}
		NavDrawerTest.tap(kept.findViewById(R.id.overflow_button));
		AccountSetupTest.chooseFromPopup(Strings.rename());
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		SettingsTest.find(rename.getWindow().getDecorView(), EditText.class).setText("Work");
		NavDrawerTest.tap(rename.getButton(DialogInterface.BUTTON_POSITIVE));
		await(() -> RowSwipeTest.labelled(accounts, "Work") != null && RowSwipeTest.labelled(accounts, AccountSetupTest.EMAIL) == null);
	}

	/**
	 * The drawer, opened, shows the other account's row above the first account's.
	 */
	private static boolean leads(MessagesHostActivity host) {
		NavDrawerTest.openDrawer(host);
		View drawer = host.findViewById(R.id.left_drawer);
		int[] other = new int[2];
		RowSwipeTest.labelled(drawer, OTHER).getLocationOnScreen(other);
		int[] first = new int[2];
		RowSwipeTest.labelled(drawer, AccountSetupTest.EMAIL).getLocationOnScreen(first);
		return other[1] < first[1];
	}

	/**
	 * A finger held on the row's middle until the long press, moved to the other row's top, lifted.
	 */
	private static void drag(View row, View to) {
		int[] from = new int[2];
		row.getLocationInWindow(from);
		int[] at = new int[2];
		to.getLocationInWindow(at);
		float x = from[0] + row.getWidth() / 2f;
		View window = row.getRootView();
		long now = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, from[1] + row.getHeight() / 2f, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (int step = 1; step <= 10; step++) {
			window.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, from[1] + row.getHeight() / 2f - step * (from[1] - at[1]) / 8f, 0));
			shadowOf(Looper.getMainLooper()).idle();
		}
		window.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, at[1] + 2, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * The other account in the accounts dialog, then its inbox in the folders picker.
	 */
	private static void pickAccountAndInbox(MessagesHostActivity host) {
		pickAccount(host);
		ListActionsTest.pickFolder(host, "Inbox");
	}

	private static void pickAccount(MessagesHostActivity host) {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		AlertDialog accounts = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(accounts).getItems();
		for (int i = 0; i < items.length; i++) {
			if (String.valueOf(items[i]).contains("bob")) {
				NavDrawerTest.tap(ListActionsTest.child(accounts.getListView(), i));
			}
		}
	}

	/**
	 * The subjects in the user's inbox on the server, not deleted, sorted.
	 */
	private String inbox(String user) {
		try {
			Store store = mail.server.getImap().createStore();
			store.connect(user, PASSWORD);
			Folder inbox = store.getFolder("INBOX");
			inbox.open(Folder.READ_ONLY);
			List<String> subjects = new ArrayList<>();
			for (Message m : inbox.getMessages()) {
				if (!m.isSet(Flags.Flag.DELETED)) {
					subjects.add(m.getSubject());
				}
			}
			store.close();
			Collections.sort(subjects);
			return String.join(",", subjects);
		} catch (MessagingException e) {
			return e.toString();
		}
	}
}
