package com.elmelia.activity.messageslist;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.library.R;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.preferences.Preferences;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.jalnetor.commons.dependency.DependencyLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Check mail: a message that GreenMail holds in INBOX is fetched by the program's sync into the
 * local store and listed by the messages host that the start opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class InboxSyncTest {
	private GreenMail server;

	@Before
	public void startServer() {
		server = new GreenMail(ServerSetupTest.SMTP_POP3_IMAP);
		server.start();
		server.setUser(EMAIL, EMAIL, PASSWORD);
	}

	@After
	public void stopServer() {
		AccountSetupTest.removeAccount();
		server.stop();
	}

	@Test
	public void deliveredMessageIsSyncedAndListed() {
		GreenMailUtil.sendTextEmail(EMAIL, "Bob Stone <bob@example.org>", "Lunch on Friday", "See you at noon.", ServerSetupTest.SMTP);
		AccountSetupTest.addImapAccount(EMAIL, PASSWORD);
		// What the user grants on NoPermissionsActivity.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.POST_NOTIFICATIONS);
		Preferences p = Preferences.getCopy();
		p.acceptedEulaVersion = 2;
		p.save();

		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MessagesHostActivity.class.getName(), next.getComponent().getClassName());
		MessagesHostActivity host = Robolectric.buildActivity(MessagesHostActivity.class, next).setup().visible().get();
		// What pulling the list down runs.
		host.getCurrentListFragment().refreshMessages();

		OfflineMailboxMessageRepository store = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
		await(() -> store.findRawUidsPaged(EMAIL, "INBOX", 10).length == 1);
		ListView list = host.findViewById(android.R.id.list);
		await(() -> row(list, "Lunch on Friday") != null);
		View row = row(list, "Lunch on Friday");
		assertTrue(((TextView) row.findViewById(R.id.sender)).getText().toString().contains("Bob Stone"));
	}

	private static View row(ListView list, String subject) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView view = row.findViewById(R.id.subject);
			if (view != null && subject.contentEquals(view.getText())) {
				return row;
			}
		}
		return null;
	}
}
