package com.elmelia.pgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;

import app.mail.priority.Priority;

import com.elmelia.CleanupList;
import com.elmelia.ComposeMessageData;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.library.R;
import com.elmelia.mail.MessageBuilder;
import com.elmelia.mail.MessageParams;
import com.elmelia.models.Attachment2;
import com.elmelia.security.SignatureCacheEntry;
import com.elmelia.utils.AppUtils;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.commons.utils.MessageConverter;
import com.jalnetor.crypto.plugin.PgpPluginService;
import com.jalnetor.pgp.entities.CryptoIdentity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * PGP/MIME and S/MIME through the crypto plugin (its stand-in bound where the client asks): signed
 * and encrypted messages are built, sent through GreenMail and opened as the message screen does.
 * Without the plugin, compose asks to install it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class PgpMessagesTest {
	private static final String EMAIL = "alice@example.com";
	private static final String BODY = "Meet at noon by the north gate.";
	private static final List<CryptoIdentity> NONE = Collections.emptyList();
	private static String keyId;

	@Rule
	public final MailServer mail = new MailServer();
	private GreenMail server;

	@Before
	public void start() throws Exception {
		server = mail.server;
		if (keyId == null) {
			keyId = PgpPluginService.addPgpKey("Alice <" + EMAIL + ">", "pass");
		}
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.jalnetor.crypto.plugin.START_SERVICE").setPackage("com.jalnetor.crypto.plugin"),
				new ComponentName("com.jalnetor.crypto.plugin", PgpPluginService.class.getName()), new PgpPluginService().onBind(null));
		shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.jalnetor.crypto.plugin";
		plugin.versionName = "4";
		shadowOf(app.getPackageManager()).installPackage(plugin);
	}

	@Test
	public void signedMessageVerifiesAndEncryptedMessageDecrypts() throws Exception {
		assertTrue(PgpCrypto.isPluginInstalled());
		List<CryptoIdentity> signers = PgpCrypto.getPgpSigners(Collections.<String>emptyList());
		assertEquals(keyId, signers.get(0).keyId);

		ComposeMessageData signed = open(sendAndFetch(send("Signed", signers, NONE)));
		processor("signed-1", null).verify(signed.attachments, true);
		SignatureCacheEntry entry = AppUtils.getSecurityDescriptors("signed-1").get(0);
		assertTrue(entry.signatureInfo.isSignatureValid);
		assertTrue(entry.signatureInfo.isSignerFound);

		List<CryptoIdentity> to = PgpCrypto.getPgpSigners(Collections.singletonList(EMAIL));
		MimeMessage encrypted = sendAndFetch(send("Secret", NONE, to));
		assertFalse(GreenMailUtil.getWholeMessage(encrypted).contains(BODY));
		ComposeMessageData data = open(encrypted);
		assertTrue(PgpCrypto.isPgpSigned(data));
		ComposeMessageData[] decrypted = { null };
		processor("encrypted-1", decrypted).decrypt(data, true, true);
		assertNotNull(decrypted[0]);
		assertTrue(decrypted[0].text, decrypted[0].text.contains(BODY));
	}

	@Test
	public void tamperedSignedMessageIsNotVerified() throws Exception {
		MimeMessage sent = sendAndFetch(send("Signed", PgpCrypto.getPgpSigners(Collections.<String>emptyList()), NONE));
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		sent.writeTo(raw);
		String tampered = raw.toString("UTF-8").replace(base64(BODY), base64(BODY.replace("noon", "nine")));
		assertFalse(tampered.contains(base64(BODY)));
		ComposeMessageData data = open(new MimeMessage(null, new ByteArrayInputStream(tampered.getBytes("UTF-8"))));

		processor("tampered-1", null).verify(data.attachments, true);
		SignatureCacheEntry entry = AppUtils.getSecurityDescriptors("tampered-1").get(0);
		assertFalse(entry.signatureInfo.isSignatureValid);
	}

	@Test
	public void smimeSignedMessageVerifiesAndEncryptedMessageDecrypts() throws Exception {
		if (PgpCrypto.getSmimeSigners(Collections.<String>emptyList()).isEmpty()) {
			PgpPluginService.addSmimeIdentity(EMAIL);
		}
		// As MessageParamsFactory fills S/MIME params from the crypto settings.
		CryptoSettingsRow settings = AppUtils.getCryptoSettings(EMAIL);
		List<CryptoIdentity> signers = PgpCrypto.getSmimeSigners(Collections.<String>emptyList());
		signers.get(0).algorithm = AppUtils.getAlgorithmOid(settings.signing_RSA);
		MessageParams signed = send("S/MIME signed", signers, NONE);
		signed.cryptoMode = EncryptionMode.SMIME;
		ComposeMessageData data = open(sendAndFetch(signed));
		assertTrue(PgpCrypto.isSmimeSigned(data));
		processor("smime-1", null).verify(data.attachments, true);
		SignatureCacheEntry entry = AppUtils.getSecurityDescriptors("smime-1").get(0);
		assertTrue(entry.signatureInfo.isSignatureValid);
		assertTrue(entry.signatureInfo.isSignerFound);

		MessageParams encrypted = send("S/MIME secret", NONE, PgpCrypto.getSmimeSigners(Collections.singletonList(EMAIL)));
		encrypted.cryptoMode = EncryptionMode.SMIME;
		encrypted.contentEncryptionAlgorithm = AppUtils.getAlgorithmOid(settings.content_encryption);
		MimeMessage sent = sendAndFetch(encrypted);
		assertTrue(sent.getContentType(), sent.getContentType().contains("enveloped-data"));
		assertFalse(GreenMailUtil.getWholeMessage(sent).contains(BODY));
		ComposeMessageData[] decrypted = { null };
		processor("smime-2", decrypted).decrypt(open(sent), true, true);
		assertTrue(decrypted[0].text, decrypted[0].text.contains(BODY));

		// Signed and encrypted: the decoded parts are saved from the decoded message, the signed one with its headers.
		MessageParams both = send("S/MIME both", signers, encrypted.encryptRecipients);
		both.cryptoMode = EncryptionMode.SMIME;
		both.contentEncryptionAlgorithm = encrypted.contentEncryptionAlgorithm;
		processor("smime-3", decrypted).decrypt(open(sendAndFetch(both)), true, true);
		assertTrue(decrypted[0].text, decrypted[0].text.contains(BODY));
		processor("smime-3", null).verify(decrypted[0].attachments, true);
		entry = AppUtils.getSecurityDescriptors("smime-3").get(0);
		assertTrue(entry.signatureInfo.isSignatureValid);
		assertTrue(entry.signatureInfo.isSignerFound);
	}

	@Test
	public void composeAsksToInstallMissingPlugin() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).deletePackage("com.jalnetor.crypto.plugin");
		AccountSetupTest.addImapAccount(server, EMAIL, "secret");
		Intent intent = new Intent(app, MessageComposeActivity.class).putExtra("Email", EMAIL).putExtra("Action", 5);
		MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().get();
		CheckBox sign = compose.findViewById(R.id.sign);

		sign.performClick();
		assertFalse(sign.isChecked());
		assertEquals(app.getString(R.string.crypto_plugin_prompt_installation), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private MessageParams send(String subject, List<CryptoIdentity> signers, List<CryptoIdentity> to) {
		MessageParams p = new MessageParams();
		p.from = EMAIL;
		p.to = new String[] { EMAIL };
		p.subject = subject;
		p.priority = Priority.NORMAL;
		p.textPart.first = BODY;
		p.textPart.second = "utf-8";
		p.cryptoMode = EncryptionMode.PGP_MIME;
		p.signers = signers;
		p.encryptRecipients = to;
		return p;
	}

	private MimeMessage sendAndFetch(MessageParams params) throws Exception {
		int before = server.getReceivedMessages().length;
		MimeMessage m = MessageBuilder.build(params);
		m.saveChanges();
		Session session = GreenMailUtil.getSession(server.getSmtp().getServerSetup());
		try (Transport t = session.getTransport("smtp")) {
			t.connect();
			t.sendMessage(m, m.getAllRecipients());
		}
		assertTrue(server.waitForIncomingEmail(5000, before + 1));
		MimeMessage[] received = server.getReceivedMessages();
		return received[received.length - 1];
	}

	private static String base64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * What the message screen holds for a fetched message, each part downloaded to its file (the
	 * signed entity with its headers).
	 */
	private static ComposeMessageData open(MimeMessage m) throws Exception {
		ComposeMessageData data = new MessageConverter().fromMessage(m);
		for (Attachment2 a : data.attachments) {
			a.file = File.createTempFile("part", ".eml");
			try (OutputStream out = new FileOutputStream(a.file)) {
				// A message of one part (S/MIME enveloped) is that part itself.
				Part part = a.bodyPart != null ? a.bodyPart : m;
				if (a.local) {
					part.writeTo(out);
				} else {
					part.getInputStream().transferTo(out);
				}
			}
		}
		return data;
	}

	/**
	 * As MessageFragment sets one up; decrypted output lands in out[0].
	 */
	private static PgpProcessor processor(String uid, final ComposeMessageData[] out) {
		PgpProcessor p = new PgpProcessor(new CleanupList()) {
			@Override
			protected void onDecrypted(ComposeMessageData decoded) {
				out[0] = decoded;
			}
		};
		p.setSource(EMAIL, "INBOX", false, uid, new Date(), EMAIL);
		return p;
	}
}
