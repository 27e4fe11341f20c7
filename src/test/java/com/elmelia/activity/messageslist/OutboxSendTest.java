package com.elmelia.activity.messageslist;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.InboxSyncTest.addImapAccount;
import static com.elmelia.activity.messageslist.InboxSyncTest.openInbox;
import static com.elmelia.activity.messageslist.InboxSyncTest.row;
import static com.elmelia.activity.messageslist.ListActionsTest.select;
import static com.elmelia.activity.messageslist.SortFilterTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.Localizer;
import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;
import com.elmelia.activity.messagecompose.ComposeExtrasTest;
import com.icegreen.greenmail.user.GreenMailUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The list's Compose, and Send in the outbox, chosen by their labels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class OutboxSendTest {
	@Rule
	public final MailServer mail = new MailServer();

	/**
	 * Written while the SMTP server refuses the login (the password was changed on the server), the
	 * message waits in the outbox with its error shown; its notification, which says so, opens the
	 * outbox, titled Outbox. The row's error opens the error dialog, whose Copy copies the report and
	 * whose Write to support opens compose with the report for support. The outbox's Send sends the
	 * message once the server takes the login again.
	 */
	@Test
	public void outboxSendSendsWhatWaits() throws Exception {
		addImapAccount(mail.server);
		MessagesHostActivity host = openInbox();
		GreenMailUser user = mail.server.getManagers().getUserManager().getUser(AccountSetupTest.EMAIL);
		user.setPassword("changed");
		choose(host, "Compose");
		MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
		((TextView) compose.findViewById(R.id.to).findViewById(R.id.edit)).setText("bob@example.org");
		((TextView) compose.findViewById(R.id.subject)).setText("Agenda");
		((TextView) compose.findViewById(R.id.text)).setText("The agenda.");
		ComposeExtrasTest.command(compose, "Send");
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> outboxNotification(manager) != null);
		// The notification and the outbox it opens read as words, not as their strings' names.
		assertEquals("ElmeLia: Some messages could not be sent", String.valueOf(outboxNotification(manager).extras.getCharSequence(Notification.EXTRA_TITLE)));
		// It names a channel the app made, without which Android 8 and later do not post it.
		String channel = outboxNotification(manager).getChannelId();
		assertTrue(channel != null && manager.getNotificationChannel(channel) != null);
		MessagesHostActivity outbox = Robolectric.buildActivity(MessagesHostActivity.class, shadowOf(outboxNotification(manager).contentIntent).getSavedIntent()).setup().visible().get();
		await(() -> Strings.outbox().equals(((TextView) outbox.findViewById(R.id.location_folder)).getText().toString()));
		// Refreshed as the user pulls it, the outbox lists the waiting message, which can be selected.
		outbox.getCurrentListFragment().refreshMessages();
		ListView list = outbox.findViewById(android.R.id.list);
		await(() -> row(list, "Agenda") != null);
		// Its row shows the error of the failed send.
		assertEquals(View.VISIBLE, row(list, "Agenda").findViewById(R.id.error_button).getVisibility());
		select(list, "Agenda");
		View bar = outbox.getWindow().getDecorView().findViewById(outbox.getResources().getIdentifier("action_mode_bar", "id", "android"));
		assertTrue(bar != null && bar.isShown());
		// The action mode's close button ends the selection; the rows slide back from its check boxes.
		NavDrawerTest.tap(bar.findViewById(outbox.getResources().getIdentifier("action_mode_close_button", "id", "android")));

		AlertDialog dialog = errorDialog(list);
		Button copy = dialog.findViewById(R.id.copy);
		assertTrue(copy.isShown());
		assertEquals(outbox.getString(android.R.string.copy), copy.getText().toString());
		NavDrawerTest.tap(copy);
		assertFalse(dialog.isShowing());
		assertEquals(Strings.copiedToClipboard(), ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) outbox.getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(clipboard.getText().toString().contains("Authentication"));

		dialog = errorDialog(list);
		Button support = dialog.findViewById(R.id.support_compose);
		assertTrue(support.isShown());
		assertEquals(outbox.getString(R.string.write_to_support), support.getText().toString());
		NavDrawerTest.tap(support);
		assertFalse(dialog.isShowing());
		Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MessageComposeActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(AppUtils.getDeveloperEmail(), report.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		user.setPassword(AccountSetupTest.PASSWORD);
		choose(outbox, "Send");
		await(() -> mail.server.getReceivedMessages().length == 1);
		assertEquals("Agenda", mail.server.getReceivedMessages()[0].getSubject());
	}

	/**
	 * Taps the error of the waiting message's row as the list shows it; returns the dialog it opens.
	 */
	private static AlertDialog errorDialog(ListView list) {
		NavDrawerTest.tap(ListActionsTest.onScreen(list, "Agenda").findViewById(R.id.error_button));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static Notification outboxNotification(NotificationManager manager) {
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)).endsWith(Localizer.outboxNotificationText())) {
				return n;
			}
		}
		return null;
	}
}
