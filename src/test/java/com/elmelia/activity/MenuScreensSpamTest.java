package com.elmelia.activity;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.InboxSyncTest.row;
import static com.elmelia.activity.messageslist.SortFilterTest.choose;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ListView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageactivity.ReadMessageTest;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.ListActionsTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.partial.PartialMessageDao;
import com.elmelia.spam.SpamClassifier;
import com.elmelia.spam.SpamTest;
import com.elmelia.spam.SpamVerdict;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.commons.dependency.DependencyLocator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;


/**
 * The open message's Spam and Not spam, with the spam filter bought: the message goes to the spam
 * folder on the server and leaves the screen, and the filter learns each verdict.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class MenuScreensSpamTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void spamMovesToTheSpamFolderAndTrainsNotSpamTrains() throws Exception {
		// A device whose shared storage is mounted: the preloader fetches bodies only then.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GreenMailUtil.sendTextEmail(EMAIL, "shop@pills.example", "Cheap pills", "Buy cheap pills now at the best price", mail.server.getSmtp().getServerSetup());
		GreenMailUtil.sendTextEmail(EMAIL, "boss@work.example", "Weekly report", "The weekly status report is attached", mail.server.getSmtp().getServerSetup());
		InboxSyncTest.createServerFolders(mail.server, "Spam");
		InboxSyncTest.addImapAccount(mail.server);
		MessagesHostActivity host = InboxSyncTest.openInbox();
		SpamTest.buyFilter();
		host.getCurrentListFragment().refreshMessages();
		ListView list = host.findViewById(android.R.id.list);
		PartialMessageDao bodies = DependencyLocator.getInstance3(PartialMessageDao.class);
		await(() -> row(list, "Weekly report") != null && bodies.count() == 2);

		MenuScreensTest.open(host, list, "Cheap pills");
		choose(host, Strings.spamTitle());
		// The first time it asks about the spam plugin, then for the account's spam folder.
		NavDrawerTest.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		ListActionsTest.pickFolder(host, "Spam");
		await(() -> ListActionsTest.serverState(mail.server).contains("Spam: Cheap pills SEEN,"));
		// The message leaves the screen and the list.
		await(() -> ReadMessageTest.details(host) == null && row(list, "Cheap pills") == null);
		await(() -> verdict("Pills", "best price for cheap pills") == SpamVerdict.Spam);

		MenuScreensTest.open(host, list, "Weekly report");
		choose(host, Strings.notSpamTitle());
		await(() -> verdict("Report", "weekly status report") == SpamVerdict.Ham);
	}

	private static SpamVerdict verdict(String subject, String text) {
		return SpamClassifier.classifyMessage(SpamTest.message(subject, text));
	}
}
