package com.elmelia.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.elmelia.AppPaths;
import com.elmelia.library.R;
import com.elmelia.mail.ImapStoreChecker;
import com.elmelia.models.AccountModel;
import com.elmelia.providers.ProviderSettings;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.jalnetor.certificates.ApplicationKeyStore;
import com.jalnetor.certificates.CertificateStore;
import com.jalnetor.certificates.ValidationResult;
import com.jalnetor.certificates.ui.CertificateDialogs;
import com.jalnetor.commons.dependency.DependencyLocator;

import java.io.File;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collections;

import javax.mail.MessagingException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * An IMAP server whose TLS certificate is self-signed (GreenMail IMAPS): the connection fails as
 * untrusted, the certificate dialog shows the chain; declining keeps it failing, accepting stores
 * the chain in the app key store and the connection then succeeds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CertificateTrustTest {
	private static final String EMAIL = "alice@example.com";

	private GreenMail server;

	@Before
	public void startServer() {
		server = new GreenMail(ServerSetup.dynamicPort(new ServerSetup[] { ServerSetupTest.IMAPS }));
		server.start();
		server.setUser(EMAIL, EMAIL, "secret");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void untrustedCertificateIsShownDeclinedThenAcceptedAndTrusted() throws Exception {
		ProviderSettings settings = new ProviderSettings();
		settings.protocol = "imap";
		settings.host = "127.0.0.1";
		settings.port = server.getImaps().getPort();
		settings.ssl = true;
		settings.connectionType = 1;
		settings.username = EMAIL;
		settings.password = "secret";
		AccountModel account = new AccountModel();
		account.email = EMAIL;
		ImapStoreChecker checker = new ImapStoreChecker("imap");
		KeyStore keys = DependencyLocator.getInstance3(ApplicationKeyStore.class).getKeyStore();

		assertUntrusted(checker, settings, account);
		ValidationResult result = DependencyLocator.getInstance3(CertificateStore.class).getResult(EMAIL, "imap");
		assertNotNull(result.error);
		assertFalse(result.certificates.isEmpty());

		// Declined: the dialog is closed, nothing is stored and the server stays untrusted.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Dialog dialog = showDialog(activity, result);
		dialog.dismiss();
		assertEquals(0, stored(keys));
		assertUntrusted(checker, settings, account);

		// Accepted: the chain goes to the app key store (and its file) and the connection succeeds.
		dialog = showDialog(activity, result);
		dialog.findViewById(R.id.accept_the_risk).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(result.certificates.size(), stored(keys));
		X509Certificate leaf = result.certificates.get(0);
		assertTrue(keys.containsAlias("imap/" + EMAIL + "/" + leaf.getSubjectDN()));
		assertTrue(new File(AppPaths.getKeystorePath()).exists());
		checker.check(settings, account);
	}

	private static void assertUntrusted(ImapStoreChecker checker, ProviderSettings settings, AccountModel account) {
		try {
			checker.check(settings, account);
			fail("connected to an untrusted server");
		} catch (MessagingException expected) {
		}
	}

	private static Dialog showDialog(Activity activity, ValidationResult result) {
		// What the accounts list and the connection bar open for a certificate error.
		CertificateDialogs.show2(activity, EMAIL, "imap");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView chain = dialog.findViewById(R.id.list);
		assertEquals(result.certificates.size(), chain.getAdapter().getCount());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.error).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.accept_the_risk).getVisibility());
		return dialog;
	}

	private static int stored(KeyStore keys) throws Exception {
		int n = 0;
		for (String alias : Collections.list(keys.aliases())) {
			if (alias.startsWith("imap/" + EMAIL + "/")) {
				n++;
			}
		}
		return n;
	}
}
