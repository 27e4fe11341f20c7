package com.elmelia.rules;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.RowSwipeTest;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.library.R;
import com.elmelia.preferences.PreloadAndIndexTest;
import com.elmelia.preferences.Preferences;
import com.elmelia.preferences.SettingsTest;
import com.icegreen.greenmail.util.GreenMailUtil;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Auto response, from the settings screen with an IMAP account on GreenMail. Apart from RulesTest,
 * whose check leaves the account's connection in static state that a second check in the same JVM
 * meets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class AutoResponseTest {
	@Rule
	public final MailServer mail = new MailServer();

	/**
	 * A rule made from Settings, Auto response, answers new mail at the check with the text typed
	 * in its editor, to the sender's name and address. While it holds the inbox shows the
	 * auto-response bar, which the Settings switch "Show auto-response bar on screen" hides there.
	 */
	@Test
	public void ruleRepliesToNewMailAtCheckWithItsText() throws Exception {
		InboxSyncTest.addImapAccount(mail.server);
		Activity list = SettingsTest.openRow(Strings.autoResponseTitle());
		NavDrawerTest.tap(list.findViewById(R.id.create));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		RulesTest.findEditText(dialog.getWindow().getDecorView()).setText("Away");
		NavDrawerTest.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		shadowOf(Looper.getMainLooper()).idle();
		Activity editor = SettingsTest.openRow(SettingsTest.open(shadowOf(list).getNextStartedActivity()), Strings.bodyHtml());
		RulesTest.findEditText(editor.getWindow().getDecorView()).setText("Back on Monday.");
		editor.onBackPressed();

		// The sender's name has a non-ASCII letter, MIME-encoded as a sender's client writes it.
		MimeMessage lunch = GreenMailUtil.createTextEmail(AccountSetupTest.EMAIL, "friend@home.example", "Lunch", "At noon?", mail.server.getSmtp().getServerSetup());
		lunch.setFrom(new InternetAddress("friend@home.example", "Pekka Mäki", "UTF-8"));
		GreenMailUtil.sendMimeMessage(lunch);
		mail.server.waitForIncomingEmail(5000, 1);
		RulesTest.check();
		await(() -> mail.server.getReceivedMessagesForDomain("home.example").length == 1);
		MimeMessage reply = mail.server.getReceivedMessagesForDomain("home.example")[0];
		assertEquals("Re: Lunch", reply.getSubject());
		// The name is encoded once in the reply's To header.
		assertEquals("Pekka Mäki", ((InternetAddress) reply.getRecipients(Message.RecipientType.TO)[0]).getPersonal());
		assertTrue(GreenMailUtil.getBody(reply), GreenMailUtil.getBody(reply).contains("Back on Monday."));
		// Marked as an automatic reply, so the sender's own auto-responder does not answer it.
		assertEquals("auto-replied", reply.getHeader("Auto-Submitted", null));

		// While the rule holds, the inbox shows the auto-response bar; switching "Show auto-response bar on screen"
		// off in the inbox's Settings hides it there.
		MessagesHostActivity inbox = InboxSyncTest.openInbox();
		View bar = RowSwipeTest.labelled(inbox.getWindow().getDecorView(), "Auto-response mode");
		assertTrue(bar.isShown());
		PreloadAndIndexTest.touchSettingsBox(inbox, "Show auto-response bar on screen");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Preferences.getCurrent().showAutoResponseModeBar);
		assertFalse(bar.isShown());
	}
}
