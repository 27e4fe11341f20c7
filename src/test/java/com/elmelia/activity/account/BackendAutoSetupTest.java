package com.elmelia.activity.account;

import static com.elmelia.activity.account.AccountSetupTest.follow;
import static com.elmelia.activity.account.AccountSetupTest.setText;

import android.app.Activity;

import com.elmelia.KnownUrls;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageslist.CombinedInboxTest;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.activity.messageslist.RowSwipeTest;
import com.elmelia.library.R;
import com.elmelia.standin.BackendService;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Auto setup for a domain that only the backend's providers list holds (the backend stand-in with
 * this test's list: GreenMail on 127.0.0.1): the account is added with those servers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class BackendAutoSetupTest {
	private static final String EMAIL = "carol@backend.test";
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();
	private GreenMail server;
	private BackendService backend;

	@Before
	public void startServers() throws Exception {
		server = new GreenMail(ServerSetupTest.SMTP_POP3_IMAP);
		server.start();
		server.setUser(EMAIL, EMAIL, AccountSetupTest.PASSWORD);
		File providers = folder.newFile("providers.xml");
		Files.write(providers.toPath(), ("<providers><provider name=\"Backend\"><pattern value=\"backend.test\" />"
				+ "<item protocol=\"imap\" host=\"127.0.0.1\" port=\"3143\" ssl=\"false\" loginTemplate=\"{email}\" />"
				+ "<item protocol=\"smtp\" host=\"127.0.0.1\" port=\"3025\" ssl=\"false\" loginTemplate=\"{email}\" />"
				+ "</provider></providers>").getBytes(StandardCharsets.UTF_8));
		backend = new BackendService(providers);
		KnownUrls.baseAddress = backend.start();
	}

	@After
	public void stopServers() {
		CombinedInboxTest.removeAccount(EMAIL);
		server.stop();
		backend.stop();
		KnownUrls.baseAddress = "http://app-backend.example";
	}

	@Test
	public void domainOnlyTheBackendKnowsIsSetUpWithItsServers() {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Activity eula = follow(start);
		AccountSetupTest.tapScrolled(eula.findViewById(R.id.accept));
		Activity noAccounts = follow(follow(eula));
		NavDrawerTest.tap(RowSwipeTest.labelled(noAccounts.getWindow().getDecorView(), noAccounts.getString(R.string.add_account_action)));
		Activity providers = follow(noAccounts);
		AccountSetupTest.tapScrolled(RowSwipeTest.labelled(providers.getWindow().getDecorView(), "Other"));
		Activity wizard = follow(providers);

		setText(wizard, R.id.account_email, EMAIL);
		setText(wizard, R.id.account_password, AccountSetupTest.PASSWORD);
		AccountSetupTest.tapScrolled(wizard.findViewById(R.id.auto_button));
		AutoSetupTest.assertSetUpOnMailServer(wizard, EMAIL);
	}
}
