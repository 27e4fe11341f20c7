package com.elmelia.activity.account;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.ListView;

import com.elmelia.AppPaths;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.library.R;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.jalnetor.certificates.ApplicationKeyStore;
import com.jalnetor.certificates.ui.CertificateChainDialog;
import com.jalnetor.commons.dependency.DependencyLocator;

import java.io.File;
import java.security.KeyStore;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The wizard with IMAPS on a server whose certificate is self-signed (GreenMail's): the connection
 * fails as untrusted and the certificate dialog shows the chain; declining stores nothing and adds no
 * account, accepting stores the chain in the app key store and the next try adds the account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CertificateTrustTest {
	@Rule
	public final MailServer mail = new MailServer(new ServerSetup[] { ServerSetupTest.SMTP, ServerSetupTest.POP3, ServerSetupTest.IMAP, ServerSetupTest.IMAPS });

	@Test
	public void untrustedCertificateIsShownDeclinedThenAccepted() throws Exception {
		Activity setup = AccountSetupTest.openSetup(mail.server, R.id.imap_button, EMAIL, PASSWORD);
		((CheckBox) setup.findViewById(R.id.incoming_ssl)).setChecked(true);
		AccountSetupTest.setText(setup, R.id.incoming_port, String.valueOf(mail.server.getImaps().getPort()));
		KeyStore keys = DependencyLocator.getInstance3(ApplicationKeyStore.class).getKeyStore();

		// Declined: nothing is stored and no account is added.
		Dialog dialog = tryAndAwaitDialog(setup);
		dialog.dismiss();
		assertEquals(0, stored(keys));
		assertNull(ServiceLocator.getMailboxModel().getAccountByEmail(EMAIL));
		assertFalse(setup.isFinishing());

		// Next again shows the dialog; accepted, the chain goes to the app key store (and its file)
		// and the wizard's next try adds the account.
		dialog = tryAndAwaitDialog(setup);
		int chain = ((ListView) dialog.findViewById(R.id.list)).getAdapter().getCount();
		AccountSetupTest.tapScrolled(dialog.findViewById(R.id.accept_the_risk));
		AccountSetupTest.idle();
		assertEquals(chain, stored(keys));
		assertTrue(new File(AppPaths.getKeystorePath()).exists());
		AccountSetupTest.clickNext(setup);
		await(setup::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
		assertNotNull(ServiceLocator.getMailboxModel().getAccountByEmail(EMAIL));
	}

	private static Dialog tryAndAwaitDialog(Activity setup) {
		Dialog before = ShadowDialog.getLatestDialog();
		AccountSetupTest.clickNext(setup);
		await(() -> ShadowDialog.getLatestDialog() instanceof CertificateChainDialog && ShadowDialog.getLatestDialog() != before);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(((ListView) dialog.findViewById(R.id.list)).getAdapter().getCount() > 0);
		assertTrue(dialog.findViewById(R.id.accept_the_risk).isShown());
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
