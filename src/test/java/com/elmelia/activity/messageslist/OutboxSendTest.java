package com.elmelia.activity.messageslist;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.InboxSyncTest.addImapAccount;
import static com.elmelia.activity.messageslist.InboxSyncTest.openInbox;
import static com.elmelia.activity.messageslist.InboxSyncTest.row;
import static com.elmelia.activity.messageslist.ListActionsTest.select;
import static com.elmelia.activity.messageslist.SortFilterTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.Localizer;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.library.R;
import com.icegreen.greenmail.smtp.SmtpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The list's Compose, and Send in the outbox, chosen by their labels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class OutboxSendTest {
	@Rule
	public final MailServer mail = new MailServer();

	/**
	 * Written while the SMTP server is down, the message waits in the outbox with its error shown; its
	 * notification opens the outbox, whose Send sends it once the server is back.
	 */
	@Test
	public void outboxSendSendsWhatWaits() throws Exception {
		addImapAccount(mail.server);
		MessagesHostActivity host = openInbox();
		SmtpServer smtp = mail.server.getSmtp();
		smtp.stopService();
		choose(host, "Compose");
		MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		((TextView) compose.findViewById(R.id.to).findViewById(R.id.edit)).setText("bob@example.org");
		((TextView) compose.findViewById(R.id.subject)).setText("Agenda");
		((TextView) compose.findViewById(R.id.text)).setText("The agenda.");
		compose.handleCommand(8);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> outboxNotification(manager) != null);
		MessagesHostActivity outbox = Robolectric.buildActivity(MessagesHostActivity.class, shadowOf(outboxNotification(manager).contentIntent).getSavedIntent()).setup().visible().get();
		// Refreshed as the user pulls it, the outbox lists the waiting message, which can be selected.
		outbox.getCurrentListFragment().refreshMessages();
		ListView list = outbox.findViewById(android.R.id.list);
		await(() -> row(list, "Agenda") != null);
		// Its row shows the error of the failed send.
		assertEquals(View.VISIBLE, row(list, "Agenda").findViewById(R.id.error_button).getVisibility());
		select(list, "Agenda");
		View bar = outbox.getWindow().getDecorView().findViewById(outbox.getResources().getIdentifier("action_mode_bar", "id", "android"));
		assertTrue(bar != null && bar.isShown());
		MessagesListFragment.resetSelection(outbox.getCurrentListFragment());

		// Back on the same port.
		smtp = new SmtpServer(smtp.getServerSetup(), mail.server.getManagers());
		smtp.startService();
		try {
			choose(outbox, "Send");
			await(() -> mail.server.getReceivedMessages().length == 1);
		} finally {
			smtp.stopService();
		}
		assertEquals("Agenda", mail.server.getReceivedMessages()[0].getSubject());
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
