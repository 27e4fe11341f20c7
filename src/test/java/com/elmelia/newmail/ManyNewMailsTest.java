package com.elmelia.newmail;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.newmail.NotificationsTest.fireCheckAlarm;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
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
 * New mail keeps being notified past the five the icon setting counts: six new mails share one
 * notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class ManyNewMailsTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void sixNewMailsAreNotifiedTogether() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
		AccountSetupTest.addImapAccount(mail.server, EMAIL, PASSWORD);
		GreenMailUtil.sendTextEmail(EMAIL, "Bob Stone <bob@example.org>", "Report 1", "Figures.", mail.server.getSmtp().getServerSetup());
		fireCheckAlarm(app);
		OfflineMailboxMessageRepository store = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
		await(() -> store.findRawUidsPaged(EMAIL, FolderUtils.ROOT_ID, 10).length == 1);

		// The rest arrive while the account stays connected; each joins the one notification.
		for (int i = 2; i <= 6; i++) {
			GreenMailUtil.sendTextEmail(EMAIL, "Bob Stone <bob@example.org>", "Report " + i, "Figures.", mail.server.getSmtp().getServerSetup());
		}
		await(() -> shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
				.anyMatch(n -> "6 new mails".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))));
	}
}
