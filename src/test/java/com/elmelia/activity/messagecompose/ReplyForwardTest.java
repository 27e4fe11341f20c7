package com.elmelia.activity.messagecompose;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.NavDrawerTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elmelia.ComposeMessageData;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.library.R;
import com.elmelia.utils.DateUtils;
import com.elmelia.activity.messageactivity.ReadMessageTest;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.commons.utils.MessageConverter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Set;

import javax.activation.DataHandler;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Reply, reply-all and forward as the message screen starts them (ComposeIntents), and a reply sent;
 * a message's file forwarded from the message screen reaches the recipient.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class ReplyForwardTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void replyReplyAllAndForwardKeepQuotedTextAndAddresses() throws Exception {
		InboxSyncTest.addImapAccount(this.mail.server);
		MimeMessage mail = new MimeMessage(GreenMailUtil.getSession(this.mail.server.getSmtp().getServerSetup()));
		mail.setFrom("Dan <dan@example.org>");
		mail.setRecipients(Message.RecipientType.TO, EMAIL + ", erin@example.org");
		mail.setRecipients(Message.RecipientType.CC, "fay@example.org");
		mail.setSubject("Lunch");
		mail.setText("Noon at the usual place?");
		Transport.send(mail);
		await(() -> this.mail.server.getReceivedMessages().length == 3);
		// The message screen's data for a loaded message, handed to compose as its reply/forward commands do.
		ComposeMessageData original = new MessageConverter().fromMessage(this.mail.server.getReceivedMessages()[0]);

		MessageComposeActivity reply = respond(1, original);
		assertEquals("Re: Lunch", ((TextView) reply.findViewById(R.id.subject)).getText().toString());
		assertTrue(recipients(reply, R.id.to).contains("dan@example.org"));
		assertEquals(View.VISIBLE, reply.findViewById(R.id.original_content).getVisibility());

		MessageComposeActivity all = respond(2, original);
		String to = recipients(all, R.id.to);
		assertTrue(to, to.contains("dan@example.org") && to.contains("erin@example.org") && !to.contains(EMAIL));
		assertTrue(recipients(all, R.id.cc).contains("fay@example.org"));

		MessageComposeActivity forward = respond(3, original);
		assertEquals("Fwd: Lunch", ((TextView) forward.findViewById(R.id.subject)).getText().toString());
		assertEquals("", recipients(forward, R.id.to).trim());
		assertEquals(View.VISIBLE, forward.findViewById(R.id.original_content).getVisibility());

		((TextView) reply.findViewById(R.id.text)).setText("Yes.");
		ComposeExtrasTest.command(reply, "Send");
		await(() -> this.mail.server.getReceivedMessages().length == 4);
		MimeMessage sent = this.mail.server.getReceivedMessages()[3];
		assertEquals("Re: Lunch", sent.getSubject());
		assertEquals(mail.getMessageID(), sent.getHeader("In-Reply-To", null));
		assertEquals(mail.getMessageID(), sent.getHeader("References", null));
		assertEquals(Set.of(new InternetAddress("dan@example.org")), Set.of(sent.getRecipients(Message.RecipientType.TO)));
		String body = ((Multipart) sent.getContent()).getBodyPart(0).getContent().toString();
		// The quoted original's header between the typed text and the original text.
		// Its Sent line gives the hour of the day, 0 to 23 (an afternoon message read 02:00 for 14:00).
		assertTrue(body, body.contains(" " + new SimpleDateFormat("HH:mm").format(original.sentDate) + "\n"));
		assertEquals("Yes.\n\n-----Original Message-----\nTo: " + EMAIL + ", erin@example.org\nCc: fay@example.org\nSent: "
				+ DateUtils.toString(original.sentDate) + "\nSubject: Lunch\n\nNoon at the usual place?", body);

		// A received message with a file, forwarded from the message screen.
		byte[] notes = "1. budget\n2. hiring\n3. the office move\n4. q\n".getBytes("UTF-8");
		MimeBodyPart file = new MimeBodyPart();
		file.setDataHandler(new DataHandler(new ByteArrayDataSource(notes, "text/plain")));
		file.setFileName("notes.txt");
		file.setHeader("Content-Transfer-Encoding", "base64");
		MimeBodyPart text = new MimeBodyPart();
		text.setText("The notes are attached.");
		MimeMessage notesMail = new MimeMessage(GreenMailUtil.getSession(this.mail.server.getSmtp().getServerSetup()));
		notesMail.setFrom("Dan <dan@example.org>");
		notesMail.setRecipients(Message.RecipientType.TO, EMAIL);
		notesMail.setSubject("Notes");
		notesMail.setContent(new MimeMultipart(text, file));
		Transport.send(notesMail);
		MessagesHostActivity host = InboxSyncTest.openInbox();
		host.getCurrentListFragment().refreshMessages();
		InboxSyncTest.openMessage(host.findViewById(android.R.id.list), "Notes");
		ReadMessageTest.awaitBody(host, "The notes are attached.");
		ArrayList<View> shown = new ArrayList<>();
		await(() -> {
			ReadMessageTest.details(host).getView().findViewsWithText(shown, "notes.txt", View.FIND_VIEWS_WITH_TEXT);
			return !shown.isEmpty();
		});

		// Forward from its reply menu: the file comes ticked, and the user unticks and ticks it again.
		MessageComposeActivity forwardNotes = ReadMessageTest.respond(host, "Forward");
		((TextView) forwardNotes.findViewById(R.id.to).findViewById(R.id.edit)).setText("bob@example.net");
		assertTrue(((CheckBox) forwardNotes.findViewById(R.id.check)).isChecked());
		tap(forwardNotes.findViewById(R.id.check));
		tap(forwardNotes.findViewById(R.id.check));
		// Send waits for the file's copy, which the tick started.
		await(() -> {
			ComposeExtrasTest.command(forwardNotes, "Send");
			return forwardNotes.isFinishing();
		});
		await(() -> this.mail.server.getReceivedMessagesForDomain("example.net").length == 1);
		Multipart parts = (Multipart) this.mail.server.getReceivedMessagesForDomain("example.net")[0].getContent();
		BodyPart attachment = parts.getBodyPart(parts.getCount() - 1);
		assertEquals("notes.txt", attachment.getFileName());
		assertArrayEquals(notes, attachment.getInputStream().readAllBytes());
	}

	private static MessageComposeActivity respond(int action, ComposeMessageData original) {
		Activity viewer = Robolectric.buildActivity(Activity.class).setup().get();
		ComposeIntents.startComposeActivity(action, viewer, original, original.attachments, EMAIL, "INBOX");
		return Robolectric.buildActivity(MessageComposeActivity.class, shadowOf(viewer).getNextStartedActivity()).setup().visible().get();
	}

	private static String recipients(Activity compose, int row) {
		return ((TextView) compose.findViewById(row).findViewById(R.id.edit)).getText().toString();
	}

}
