package com.elmelia.activity.messageactivity;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.icegreen.greenmail.util.GreenMailUtil;

import java.util.ArrayList;
import java.util.Date;

import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A mailing list's message whose unsubscribe header first names an address the program cannot
 * use: the bar's Unsubscribe opens the list's page, its address spelt as the header gives it, and
 * the bar tells the request sent. (Its own class: the program keeps static state for the life of
 * its process, so a class opens the inbox in one test only.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class UnsubscribeLinkTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text layout, so that a tap finds its link
	public void unsubscribeOpensTheListsPageAsItsHeaderGivesIt() throws Exception {
		MimeMessage digest = GreenMailUtil.createTextEmail(EMAIL, "Digest <digest@lists.example>", "Digest", "This week in the list.", mail.server.getSmtp().getServerSetup());
		digest.setSentDate(new Date());
		digest.setHeader("List-Unsubscribe", "<gopher://lists.example/Leave>, <https://lists.example/Leave?Token=AbC9>");
		GreenMailUtil.sendMimeMessage(digest);
		InboxSyncTest.addImapAccount(mail.server);
		MessagesHostActivity host = InboxSyncTest.openInbox();
		host.getCurrentListFragment().refreshMessages();
		InboxSyncTest.openMessage(host.findViewById(android.R.id.list), "Digest");
		ReadMessageTest.awaitBody(host, "This week in the list.");
		ArrayList<View> bars = new ArrayList<>();
		await(() -> {
			bars.clear();
			ReadMessageTest.details(host).getView().findViewsWithText(bars, "Mailing list message", View.FIND_VIEWS_WITH_TEXT);
			return !bars.isEmpty() && bars.get(0).isShown();
		});
		TextView bar = (TextView) bars.get(0);
		ReadMessageTest.tapLink(bar, "Unsubscribe");
		Intent page = shadowOf(host).getNextStartedActivity();
		while (page != null && page.getData() == null) {
			page = shadowOf(host).getNextStartedActivity();
		}
		assertEquals("https://lists.example/Leave?Token=AbC9", page == null ? null : page.getDataString());
		await(() -> bar.getText().toString().startsWith("Unsubscribe request sent on"));
	}
}
