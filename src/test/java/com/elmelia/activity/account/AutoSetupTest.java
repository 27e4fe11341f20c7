package com.elmelia.activity.account;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.account.AccountSetupTest.follow;
import static com.elmelia.activity.account.AccountSetupTest.setText;
import static com.elmelia.activity.account.AccountSetupTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elmelia.activity.NoAccountsActivity;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageslist.CombinedInboxTest;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.activity.messageslist.RowSwipeTest;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.library.R;
import com.elmelia.providers.ProviderPair;
import com.elmelia.utils.AppUtils;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Auto setup on a fresh install for a domain in the providers list (localhost: GreenMail on its
 * test ports 3143 / 3110 / 3025): a wrong password reads as a credentials error, the right one
 * then adds the account with the listed servers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class AutoSetupTest {
	private static final String EMAIL = "alice@localhost";
	private GreenMail server;

	@Before
	public void startServer() {
		server = new GreenMail(ServerSetupTest.SMTP_POP3_IMAP);
		server.start();
		server.setUser(EMAIL, EMAIL, AccountSetupTest.PASSWORD);
	}

	@After
	public void stopServer() {
		CombinedInboxTest.removeAccount(EMAIL);
		server.stop();
	}

	@Test
	public void knownDomainIsSetUpFromTheProvidersList() {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Activity eula = follow(start);
		AccountSetupTest.tapScrolled(eula.findViewById(R.id.accept));
		Activity noAccounts = follow(follow(eula));
		assertEquals(NoAccountsActivity.class, noAccounts.getClass());
		NavDrawerTest.tap(RowSwipeTest.labelled(noAccounts.getWindow().getDecorView(), noAccounts.getString(R.string.add_account_action)));
		Activity providers = follow(noAccounts);
		AccountSetupTest.tapScrolled(RowSwipeTest.labelled(providers.getWindow().getDecorView(), "Other"));
		Intent request = shadowOf(providers).peekNextStartedActivity();
		Activity wizard = follow(providers);

		setText(wizard, R.id.account_email, EMAIL);
		setText(wizard, R.id.account_password, "wrong");
		AccountSetupTest.tapScrolled(wizard.findViewById(R.id.auto_button));
		await(() -> wizard.findViewById(R.id.status_container).getVisibility() == View.VISIBLE);
		assertEquals("Check your credentials. Authentication failed (more).", text(wizard, R.id.status));
		assertFalse(wizard.isFinishing());
		assertNull(ServiceLocator.getMailboxModel().getAccountByEmail(EMAIL));

		setText(wizard, R.id.account_password, AccountSetupTest.PASSWORD);
		AccountSetupTest.tapScrolled(wizard.findViewById(R.id.auto_button));
		assertSetUpOnMailServer(wizard, EMAIL);
		shadowOf(providers).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals(true, providers.isFinishing());
	}

	/**
	 * The wizard closes with the account set up on the mail server's IMAP and SMTP (127.0.0.1).
	 */
	static void assertSetUpOnMailServer(Activity wizard, String email) {
		await(wizard::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
		ProviderPair servers = AppUtils.getProviderSettings2(email);
		assertEquals("imap", servers.incoming.protocol);
		assertEquals("127.0.0.1", servers.incoming.host);
		assertEquals(3143, servers.incoming.port);
		assertEquals("127.0.0.1", servers.outgoing.host);
		assertEquals(3025, servers.outgoing.port);
	}
}
