package com.elmelia.activity.folderslist;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.widget.ListView;

import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.mail.FolderUtils;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.commons.dependency.DependencyLocator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A folder's settings (its long-press menu on the folders screen): with "Show notifications" off,
 * its new mail is stored but not notified; turned on again, the next mail is notified alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class FolderNotificationsTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void inboxWithNotificationsOffNotifiesNothing() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
		InboxSyncTest.addImapAccount(mail.server);
		MessagesHostActivity host = InboxSyncTest.openInbox();
		ListView folders = FolderManagementTest.tabList(FolderManagementTest.openFolders(host), FolderTab.Remote);
		FolderManagementTest.tapFolderOptions(folders, "Inbox", "Show notifications");

		GreenMailUtil.sendTextEmail(EMAIL, "Bob Stone <bob@example.org>", "Report 1", "Figures.", mail.server.getSmtp().getServerSetup());
		host.getCurrentListFragment().refreshMessages();
		OfflineMailboxMessageRepository store = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
		await(() -> store.findRawUidsPaged(EMAIL, FolderUtils.ROOT_ID, 10).length == 1);

		FolderManagementTest.tapFolderOptions(folders, "Inbox", "Show notifications");
		GreenMailUtil.sendTextEmail(EMAIL, "Bob Stone <bob@example.org>", "Report 2", "Figures.", mail.server.getSmtp().getServerSetup());
		host.getCurrentListFragment().refreshMessages();
		await(() -> store.findRawUidsPaged(EMAIL, FolderUtils.ROOT_ID, 10).length == 2
				&& shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size() == 1);
		Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Report 2", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
	}
}
