package com.elmelia.pgp;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.library.R;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.crypto.plugin.PgpPluginService;

import java.util.Collections;

import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * S/MIME, the mode compose shows first, with the user's own certificate: Sign and Encrypt ticked and
 * sent; the message screen's bars verify (a copy changed after signing is not verified) and decrypt
 * what the POP3 check fetched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text layout, so that a tap finds its link
public class SmimeMessagesTest {
	private static final String SIGNER = "CN=" + EMAIL + ",E=" + EMAIL;

	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void smimeSignedMessageVerifiesAndEncryptedOneDecrypts() throws Exception {
		PgpMessagesTest.installPlugin();
		if (PgpCrypto.getSmimeSigners(Collections.<String>emptyList()).isEmpty()) {
			PgpPluginService.addSmimeIdentity(EMAIL);
		}
		AccountSetupTest.addAccount(mail.server, R.id.pop3_button, EMAIL, AccountSetupTest.PASSWORD);
		// Sign ticked, PGP picked and S/MIME picked again: the signers listed are S/MIME's.
		MimeMessage signed = PgpMessagesTest.send(mail.server, "S/MIME signed", PgpMessagesTest.SMIME, R.id.sign, PgpMessagesTest.PGP_MIME, PgpMessagesTest.SMIME);
		assertTrue(signed.getContentType(), signed.getContentType().startsWith("multipart/signed"));
		mail.server.getManagers().getUserManager().getUser(EMAIL).deliver(PgpMessagesTest.tampered(signed, "S/MIME tampered"));
		MimeMessage encrypted = PgpMessagesTest.send(mail.server, "S/MIME secret", PgpMessagesTest.SMIME, R.id.encrypt);
		assertTrue(encrypted.getContentType(), encrypted.getContentType().contains("enveloped-data"));
		assertTrue(!GreenMailUtil.getWholeMessage(encrypted).contains(PgpMessagesTest.BODY));

		MessagesHostActivity host = InboxSyncTest.openInbox();
		host.getCurrentListFragment().refreshMessages();
		ListView list = host.findViewById(android.R.id.list);

		assertEquals("Valid: " + SIGNER, PgpMessagesTest.verify(host, list, "S/MIME signed").getText().toString());
		assertEquals("Invalid: " + SIGNER, PgpMessagesTest.verify(host, list, "S/MIME tampered").getText().toString());

		PgpMessagesTest.open(host, list, "S/MIME secret");
		PgpMessagesTest.clickLink(host, "Encrypted. Click to decode.");
		PgpMessagesTest.awaitBody(host, PgpMessagesTest.BODY);
	}
}
