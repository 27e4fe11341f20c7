package com.elmelia.content.attachments;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageactivity.MessageActivity;
import com.elmelia.activity.messageactivity.ReadMessageTest;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.ical.InvitationTest;

import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A message forwarded as an attachment (message/rfc822) on an IMAP account: touched in the
 * attachments list, it opens in the program's own message screen, which shows its body.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class ForwardedMessageTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void attachedMessageOpensAsAMessage() throws Exception {
		MimeMessage inner = GreenMailUtil.createTextEmail(EMAIL, "carol@example.org", "Budget", "The budget is approved.", mail.server.getSmtp().getServerSetup());
		MimeBodyPart text = new MimeBodyPart();
		text.setText("About Fwd.", "utf-8");
		MimeBodyPart attached = new MimeBodyPart();
		attached.setContent(inner, "message/rfc822");
		attached.setFileName("Budget.eml");
		MimeMessage outer = GreenMailUtil.createTextEmail(EMAIL, "bob@example.org", "Fwd", "", mail.server.getSmtp().getServerSetup());
		outer.setContent(new MimeMultipart(text, attached));
		GreenMailUtil.sendMimeMessage(outer);
		InboxSyncTest.addImapAccount(mail.server);
		MessagesHostActivity host = InboxSyncTest.openInbox();
		host.getCurrentListFragment().refreshMessages();

		Intent view = InvitationTest.tapAttachment(host, "Fwd", "Budget.eml");
		assertEquals("message/rfc822", view.getType());
		assertEquals(MessageActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
		MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, view).setup().visible().get();
		ReadMessageTest.awaitBody(screen, "The budget is approved.");
	}
}
