package com.elmelia.activity.messageactivity;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messagecompose.ComposeExtrasTest;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.library.R;
import com.icegreen.greenmail.util.GreenMailUtil;

import java.util.Date;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Read receipts: a message asking for one (Disposition-Notification-To) shows the bar when opened,
 * and its Send Notification sends the receipt through the account's SMTP to the address asked;
 * compose's read receipt choice asks for one on the sent message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class ReadReceiptTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text layout, so that a tap finds its link
	public void openedMessageAsksForReceiptAndSendNotificationSendsIt() throws Exception {
		MimeMessage asking = GreenMailUtil.createTextEmail(EMAIL, "Bob Stone <bob@example.org>", "Contract", "Please confirm.", mail.server.getSmtp().getServerSetup());
		asking.setSentDate(new Date());
		asking.setHeader("Disposition-Notification-To", "Bob Stone <bob@example.org>");
		GreenMailUtil.sendMimeMessage(asking);
		InboxSyncTest.addImapAccount(mail.server);
		MessagesHostActivity host = InboxSyncTest.openInbox();
		host.getCurrentListFragment().refreshMessages();
		ListView list = host.findViewById(android.R.id.list);
		InboxSyncTest.openMessage(list, "Contract");
		ReadMessageTest.awaitBody(host, "Please confirm.");
		await(() -> receiptBar(ReadMessageTest.details(host).getView()) != null);
		TextView bar = receiptBar(ReadMessageTest.details(host).getView());
		assertTrue(bar.getText().toString().startsWith("Bob Stone <bob@example.org> has asked to be notified"));

		ReadMessageTest.tapLink(bar, "Send Notification");
		assertEquals(View.GONE, ((View) bar.getParent()).getVisibility());
		await(() -> mail.server.getReceivedMessagesForDomain("example.org").length == 1);
		MimeMessage receipt = mail.server.getReceivedMessagesForDomain("example.org")[0];
		assertEquals("bob@example.org", receipt.getRecipients(Message.RecipientType.TO)[0].toString());
		assertTrue(receipt.getContentType(), receipt.getContentType().startsWith("multipart/report"));
		assertTrue(receipt.getContentType(), receipt.getContentType().contains("disposition-notification"));
		// The report: a text for people (plain and HTML), then the notification naming the message read.
		MimeMultipart report = (MimeMultipart) receipt.getContent();
		assertEquals("This is a Return Receipt for the mail that you sent", ((MimeMultipart) report.getBodyPart(0).getContent()).getBodyPart(0).getContent());
		assertTrue(report.getBodyPart(1).isMimeType("message/disposition-notification"));
	}

	@Test
	public void composeAsksForReceiptOnTheSentMessage() throws Exception {
		InboxSyncTest.addImapAccount(mail.server);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageComposeActivity.class).putExtra("Email", EMAIL).putExtra("Action", 5);
		MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().visible().get();
		((TextView) compose.findViewById(R.id.to).findViewById(R.id.edit)).setText("bob@example.org");
		((TextView) compose.findViewById(R.id.subject)).setText("Offer");
		// The overflow's read receipt entry: its dialog's first choice requests one.
		ComposeExtrasTest.command(compose, "Read receipt");
		shadowOf(Looper.getMainLooper()).idle();
		ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
		NavDrawerTest.tap(choices.getChildAt(0));
		ComposeExtrasTest.command(compose, "Send");
		await(() -> mail.server.getReceivedMessages().length == 1);
		assertEquals(EMAIL, mail.server.getReceivedMessages()[0].getHeader("Disposition-Notification-To", null).replaceAll(".*<|>", ""));
	}

	private static TextView receiptBar(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains("has asked to be notified")) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = receiptBar(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
