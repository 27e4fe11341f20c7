package com.elmelia.pgp;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageactivity.MessageFragment;
import com.elmelia.activity.messageactivity.ReadMessageTest;
import com.elmelia.activity.messagecompose.ComposeExtrasTest;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.activity.messagecompose.PgpSignerMatcher;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.library.R;
import com.elmelia.models.MessageState;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.crypto.plugin.PgpPluginService;
import com.jalnetor.pgp.entities.SignatureInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPKeyPair;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * PGP/MIME through the crypto plugin (its stand-in bound where the client asks, as the start
 * installs it): compose signs or encrypts and sends through GreenMail; the message screen's bars
 * verify and decrypt what the POP3 check fetched (GreenMail's IMAP gives a nested multipart part
 * without its last line break, which no signature survives).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text layout, so that a tap finds its link
public class PgpMessagesTest {
	public static final String BODY = "Meet at noon by the north gate.";
	public static final int SMIME = 0;
	public static final int PGP_MIME = 1;
	private static String keyId;

	@Rule
	public final MailServer mail = new MailServer();

	@Before
	public void setUp() throws Exception {
		installPlugin();
	}

	/**
	 * The crypto plugin's stand-in bound where the client asks, as the start installs it, with a
	 * PGP key for the test user.
	 */
	public static void installPlugin() throws Exception {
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
	public void pgpSignedMessageVerifiesTamperedOneDoesNotAndEncryptedOneDecrypts() throws Exception {
		AccountSetupTest.addAccount(mail.server, R.id.pop3_button, EMAIL, AccountSetupTest.PASSWORD);
		MimeMessage signed = send(mail.server, "Signed", PGP_MIME, R.id.sign);
		mail.server.getManagers().getUserManager().getUser(EMAIL).deliver(tampered(signed, "Tampered"));
		mail.server.getManagers().getUserManager().getUser(EMAIL).deliver(signedByUnknownKey(signed, "Unknown signer"));
		MimeMessage encrypted = send(mail.server, "Secret", PGP_MIME, R.id.encrypt);
		assertFalse(GreenMailUtil.getWholeMessage(encrypted).contains(BODY));
		send(mail.server, "Signed secret", PGP_MIME, new int[] { R.id.encrypt, R.id.sign });

		MessagesHostActivity host = InboxSyncTest.openInbox();
		host.getCurrentListFragment().refreshMessages();
		ListView list = host.findViewById(android.R.id.list);

		// The verdict shows on the screen, a row per signer; the signer's row opens the plugin's
		// certificate details for that signature, with its detached signature's file.
		TextView signer = verify(host, list, "Signed");
		assertEquals("Valid: Alice <" + EMAIL + ">", signer.getText().toString());
		NavDrawerTest.tap(signer);
		Intent details = awaitStarted("com.jalnetor.crypto.plugin.CERT_PATH");
		assertEquals(0, details.getIntExtra("SignerIndex", -1));
		assertTrue(SignatureInfo.fromBundle(details.getExtras()).isSignatureValid);
		assertTrue(((File) details.getSerializableExtra("SignatureFile")).isFile());
		assertEquals("Invalid: Alice <" + EMAIL + ">", verify(host, list, "Tampered").getText().toString());
		// Signed by a key the plugin does not hold: the row says the key was not found.
		open(host, list, "Unknown signer");
		clickLink(host, "Signed. Click to verify.");
		String keyNotFound = host.getString(R.string.key_not_found);
		await(() -> bar(host.getWindow().getDecorView(), keyNotFound) != null || signer(host) != null);
		TextView unknown = signer(host) != null ? signer(host) : bar(host.getWindow().getDecorView(), keyNotFound);
		assertEquals(keyNotFound, unknown.getText().toString());

		// Encrypted and signed: the decrypt shows the verdict too, and the decode offer shown again
		// on reopening shows it below.
		open(host, list, "Signed secret");
		clickLink(host, "Encrypted. Click to decode.");
		awaitBody(host, BODY);
		await(() -> signer(host) != null);
		assertEquals("Valid: Alice <" + EMAIL + ">", signer(host).getText().toString());
		open(host, list, "Secret");
		open(host, list, "Signed secret");
		await(() -> bar(host.getWindow().getDecorView(), "Encrypted. Click to decode.") != null && signer(host) != null);
		assertEquals("Valid: Alice <" + EMAIL + ">", signer(host).getText().toString());

		// Encrypted, not signed: the bar decrypts, the text is shown and no verify offer follows.
		open(host, list, "Secret");
		clickLink(host, "Encrypted. Click to decode.");
		awaitBody(host, BODY);
		await(() -> bar(host.getWindow().getDecorView(), "Encrypted.") == null);
		// The bars are checked again on the screen's own thread, whose result is posted back.
		awaitThreadsOf(MessageFragment.class);
		assertNull(bar(host.getWindow().getDecorView(), "Signed. Click to verify."));
	}

	public static MimeMessage send(GreenMail server, String subject, int mode, int box, int... modesAfter) {
		return send(server, subject, mode, new int[] { box }, modesAfter);
	}

	/**
	 * Compose to oneself in the chosen mode with Sign or Encrypt (or both) ticked, then the modes
	 * picked after it (as by a user changing their mind), Send; returns what GreenMail got.
	 */
	public static MimeMessage send(GreenMail server, String subject, int mode, int[] boxes, int... modesAfter) {
		int before = server.getReceivedMessages().length;
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, MessageComposeActivity.class).putExtra("Email", EMAIL).putExtra("Action", 5);
		MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().visible().get();
		((TextView) compose.findViewById(R.id.to).findViewById(R.id.edit)).setText(EMAIL);
		((TextView) compose.findViewById(R.id.subject)).setText(subject);
		((TextView) compose.findViewById(R.id.text)).setText(BODY);
		// S/MIME is the mode shown first; another is picked from the selector.
		if (mode != SMIME) {
			pickMode(compose, mode);
		}
		for (int box : boxes) {
			NavDrawerTest.tap(compose.findViewById(box));
			await(() -> ((CheckBox) compose.findViewById(box)).isChecked());
		}
		for (int m : modesAfter) {
			pickMode(compose, m);
		}
		// The signers and keys are looked up on threads of their own.
		awaitThreadsOf(PgpSignerMatcher.class);
		ComposeExtrasTest.command(compose, "Send");
		// The long press that finds the button shows its label; a refused send shows a toast after it.
		await(() -> compose.isFinishing() || !"Send".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.getTextOfLatestToast(), compose.isFinishing());
		await(() -> server.getReceivedMessages().length == before + 1);
		return server.getReceivedMessages()[before];
	}

	/**
	 * Waits until no thread the program started for this class runs, then runs what they posted.
	 */
	private static void awaitThreadsOf(Class<?> owner) {
		await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals(owner.getName())));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pickMode(MessageComposeActivity compose, int mode) {
		NavDrawerTest.tap(compose.findViewById(R.id.crypto_mode));
		ListView modes = ShadowAlertDialog.getLatestAlertDialog().getListView();
		NavDrawerTest.tap(modes.getChildAt(mode - modes.getFirstVisiblePosition()));
	}

	/**
	 * Opens the message and clicks its bar's verify link; returns the first signer's row that the
	 * bar then shows ("Valid: signer" or "Invalid: signer").
	 */
	public static TextView verify(MessagesHostActivity host, ListView list, String subject) {
		open(host, list, subject);
		clickLink(host, "Signed. Click to verify.");
		await(() -> signer(host) != null);
		return signer(host);
	}

	public static TextView signer(MessagesHostActivity host) {
		TextView valid = bar(host.getWindow().getDecorView(), "Valid: ");
		return valid != null ? valid : bar(host.getWindow().getDecorView(), "Invalid: ");
	}

	/**
	 * The next activity with the action that the program starts, passing over the others.
	 */
	public static Intent awaitStarted(String action) {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] found = new Intent[1];
		await(() -> {
			for (Intent next = shadowOf(app).getNextStartedActivity(); next != null && found[0] == null; next = shadowOf(app).getNextStartedActivity()) {
				found[0] = action.equals(next.getAction()) ? next : null;
			}
			return found[0] != null;
		});
		return found[0];
	}

	public static String open(MessagesHostActivity host, ListView list, String subject) {
		InboxSyncTest.openMessage(list, subject);
		await(() -> {
			pageLoaded(host);
			return details(host) != null && subject.equals(((TextView) details(host).getView().findViewById(R.id.subject)).getText().toString());
		});
		return ((MessageState) list.getAdapter().getItem(InboxSyncTest.position(list, subject))).uid;
	}

	public static void clickLink(MessagesHostActivity host, String text) {
		await(() -> bar(host.getWindow().getDecorView(), text) != null);
		TextView bar = bar(host.getWindow().getDecorView(), text);
		Spanned links = (Spanned) bar.getText();
		ReadMessageTest.tapLink(bar, links.getSpans(0, links.length(), ClickableSpan.class)[0]);
	}

	private static MessageFragment details(MessagesHostActivity host) {
		return (MessageFragment) host.getSupportFragmentManager().findFragmentById(R.id.details);
	}

	private static TextView bar(View view, String text) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(text)) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = bar(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static void awaitBody(MessagesHostActivity host, String body) {
		await(() -> pageLoaded(host).contains(body));
	}

	/**
	 * The viewer first loads a placeholder page and the message once the engine reports that page
	 * finished, which the test does for it; returns the page shown.
	 */
	private static String pageLoaded(MessagesHostActivity host) {
		WebView web = webView(host.getWindow().getDecorView());
		String html = web == null || shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
		if (html.contains("font-size: 1px")) {
			shadowOf(web).getWebViewClient().onPageFinished(web, null);
		}
		return html;
	}

	private static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The message with its text changed after signing, under another subject.
	 */
	public static MimeMessage tampered(MimeMessage signed, String subject) throws Exception {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		signed.writeTo(raw);
		String changed = raw.toString("UTF-8").replace(base64(BODY), base64(BODY.replace("noon", "nine")));
		assertTrue(changed.contains(base64(BODY.replace("noon", "nine"))));
		MimeMessage m = new MimeMessage(null, new ByteArrayInputStream(changed.getBytes("UTF-8")));
		m.setSubject(subject);
		return m;
	}

	/**
	 * The message with its signature replaced by one over its text from a key made here, which the
	 * plugin does not hold, under another subject.
	 */
	private static MimeMessage signedByUnknownKey(MimeMessage signed, String subject) throws Exception {
		RSAKeyPairGenerator keys = new RSAKeyPairGenerator();
		keys.init(new RSAKeyGenerationParameters(BigInteger.valueOf(0x10001), new SecureRandom(), 2048, 80));
		PGPKeyPair key = new BcPGPKeyPair(PublicKeyAlgorithmTags.RSA_GENERAL, keys.generateKeyPair(), new Date());
		PGPSignatureGenerator generator = new PGPSignatureGenerator(
				new BcPGPContentSignerBuilder(PublicKeyAlgorithmTags.RSA_GENERAL, HashAlgorithmTags.SHA256), key.getPublicKey());
		generator.init(PGPSignature.BINARY_DOCUMENT, key.getPrivateKey());
		generator.update(BODY.getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream armored = new ByteArrayOutputStream();
		try (ArmoredOutputStream out = new ArmoredOutputStream(armored)) {
			generator.generate().encode(out);
		}
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		signed.writeTo(raw);
		String signature = armored.toString("US-ASCII").trim().replaceAll("\r?\n", "\r\n");
		Matcher old = Pattern.compile("-----BEGIN PGP SIGNATURE-----.*-----END PGP SIGNATURE-----", Pattern.DOTALL).matcher(raw.toString("UTF-8"));
		assertTrue(old.find());
		String changed = old.replaceFirst(Matcher.quoteReplacement(signature));
		MimeMessage m = new MimeMessage(null, new ByteArrayInputStream(changed.getBytes("UTF-8")));
		m.setSubject(subject);
		return m;
	}

	private static String base64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}
}
