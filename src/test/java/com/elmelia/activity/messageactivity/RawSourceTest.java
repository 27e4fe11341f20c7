package com.elmelia.activity.messageactivity;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.ListView;

import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.library.R;
import com.icegreen.greenmail.util.GreenMailUtil;

import java.util.Date;

import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The open message's "Show RFC822 Content" shows the message's source as the server holds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class RawSourceTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void showRfc822ContentShowsTheMessagesSource() throws Exception {
		MimeMessage m = GreenMailUtil.createTextEmail(EMAIL, "Bob Stone <bob@example.org>", "Build report", "All green.",
				mail.server.getSmtp().getServerSetup());
		m.setHeader("X-Build-Token", "raw-7f3a9c");
		m.setSentDate(new Date());
		GreenMailUtil.sendMimeMessage(m);
		InboxSyncTest.addImapAccount(mail.server);
		MessagesHostActivity host = InboxSyncTest.openInbox();
		host.getCurrentListFragment().refreshMessages();
		ListView list = host.findViewById(android.R.id.list);
		InboxSyncTest.openMessage(list, "Build report");
		ReadMessageTest.awaitBody(host, "All green.");

		NavDrawerTest.tap(ReadMessageTest.details(host).getView().findViewById(R.id.overflow));
		PrintTest.click("Show RFC822 Content");

		await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			if (!(d instanceof HeadersDialog) || !d.isShowing()) {
				return false;
			}
			WebView web = d.findViewById(R.id.webview);
			String html = shadowOf(web).getLastLoadData() == null ? "" : shadowOf(web).getLastLoadData().data;
			return html.contains("X-Build-Token: raw-7f3a9c");
		});
	}
}
