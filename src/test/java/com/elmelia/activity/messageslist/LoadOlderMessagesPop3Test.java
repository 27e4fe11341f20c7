package com.elmelia.activity.messageslist;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.InboxSyncTest.openInbox;
import static com.elmelia.activity.messageslist.InboxSyncTest.position;
import static com.elmelia.activity.messageslist.LoadOlderMessagesTest.tapFooter;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.library.R;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

import javax.mail.internet.MimeMessage;

/**
 * The list's footer row on a POP3 account: its words tapped, the next older messages come, as many
 * as its count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class LoadOlderMessagesPop3Test {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void theFooterRowLoadsOlderPop3Messages() throws Exception {
		// Seventeen messages, Mail 1 the oldest: the first check lists the newest five, the footer
		// row's count (10) the next ten, leaving Mail 1 and Mail 2 on the server.
		for (int i = 1; i <= 17; i++) {
			MimeMessage m = GreenMailUtil.createTextEmail(EMAIL, "ann@example.org", "Mail " + i, "See you.", mail.server.getSmtp().getServerSetup());
			m.setSentDate(new Date(System.currentTimeMillis() - (18 - i) * 60000L));
			GreenMailUtil.sendMimeMessage(m);
		}
		AccountSetupTest.addAccount(mail.server, R.id.pop3_button, EMAIL, PASSWORD);
		MessagesHostActivity host = openInbox();
		host.getCurrentListFragment().refreshMessages();
		ListView list = host.findViewById(android.R.id.list);
		await(() -> position(list, "Mail 13") >= 0);
		assertEquals(-1, position(list, "Mail 12"));

		tapFooter(list);
		await(() -> position(list, "Mail 3") >= 0 && position(list, "Mail 12") >= 0);
		assertEquals(-1, position(list, "Mail 1"));
		assertEquals(-1, position(list, "Mail 2"));
	}
}
