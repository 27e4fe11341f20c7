package com.elmelia.importexport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.AccountUtils;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.ListMenusTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.ProtocolNames;
import com.elmelia.Strings;
import com.elmelia.library.R;
import com.elmelia.models.AccountModel;
import com.elmelia.models.AccountStore;
import com.elmelia.models.ProviderSettingsRepository;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.preferences.Preferences;
import com.elmelia.preferences.PreloadAndIndexTest;
import com.elmelia.preferences.SettingsTest;
import com.elmelia.providers.ProviderSettings;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.ThrowableUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Settings backup through ImportExportActivity as the settings screen opens it: Action 2 saves the
 * current settings into &lt;picked folder&gt;/elmelia-settings, Action 1 reads main.xml from a picked
 * folder and applies the checked items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class ImportExportTest {
	private static final String EMAIL = "user@127.0.0.1";

	@Rule
	public final MailServer mail = new MailServer();

	private File dir;

	@Before
	public void setUp() throws Exception {
		dir = Files.createTempDirectory("backup").toFile();
	}

	@After
	public void tearDown() {
		// The program keeps its first context for the whole JVM: no account is left for later tests.
		AccountModel account = DependencyLocator.getInstance3(AccountStore.class).getAccountByEmail(EMAIL);
		if (account != null) {
			AccountUtils.onAccountRemoved(account);
		}
		AccountSetupTest.removeAccount();
	}

	@Test
	public void settingsAndAccountExportedFromSettingsComeBackByImportAfterRemoval() {
		InboxSyncTest.addImapAccount(mail.server);
		MessagesHostActivity inbox = InboxSyncTest.openInbox();
		setFontSize(22);

		// The inbox's Settings, the row that reads Export data: the screen that saves.
		PreloadAndIndexTest.touchSettingsRow(inbox, "Export data");
		ImportExportActivity save = pick(started(), Uri.fromFile(dir));
		assertEquals(Strings.saveTitle(), save.getTitle().toString());
		save.onSettingsChanged();
		waitFor(save::isFinishing);
		File saved = new File(dir, "elmelia-settings");
		assertTrue(new File(saved, "main.xml").isFile());

		AccountStore accounts = DependencyLocator.getInstance3(AccountStore.class);
		AccountSetupTest.removeAccount();
		assertTrue(accounts.getAccounts().isEmpty());
		setFontSize(12);

		// With no account left, Settings still lists its rows and the row that reads Import data opens
		// the screen that loads.
		Activity settings = SettingsTest.open(new Intent(RuntimeEnvironment.getApplication(), GlobalPreferencesActivity.class));
		NavDrawerTest.tap(PreloadAndIndexTest.scrollTo(SettingsTest.find(settings.getWindow().getDecorView(), ListView.class), "Import data"));
		ImportExportActivity load = pick(started(), Uri.fromFile(saved));
		assertEquals(Strings.loadTitle(), load.getTitle().toString());
		waitFor(() -> accountBoxes(load) > 0);
		assertTrue(((CheckBox) load.findViewById(R.id.global)).isChecked());
		load.onSettingsChanged();
		waitFor(load::isFinishing);

		AccountModel back = accounts.getAccountByEmail(AccountSetupTest.EMAIL);
		assertNotNull(back);
		ProviderSettings incoming = DependencyLocator.getInstance3(ProviderSettingsRepository.class).findById(back.incomingId);
		assertNotNull("incoming settings stored", incoming);
		assertEquals("127.0.0.1", incoming.host);
		assertEquals(mail.server.getImap().getPort(), incoming.port);
		assertEquals(22, Preferences.getCopy().fontSize);
	}

	@Test
	public void folderWithoutValidExportIsRefusedWithTheCodesMessage() throws Exception {
		Files.write(new File(dir, "main.xml").toPath(), "not an export".getBytes(StandardCharsets.UTF_8));

		ImportExportActivity load = open(1, Uri.fromFile(dir));
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.technical_message) != null);

		Dialog error = ShadowDialog.getLatestDialog();
		String details = ((TextView) error.findViewById(R.id.technical_message)).getText().toString();
		try {
			new XmlImportParser().parseExportedData("not an export");
			fail();
		} catch (XmlPullParserException e) {
			// The summary names the parser's reader object, which differs between the two reads.
			assertEquals(ThrowableUtils.getSummary(e).replaceAll("@\\p{XDigit}+\\)", ")"), details.replaceAll("@\\p{XDigit}+\\)", ")"));
		}
		// Nothing is offered for import.
		assertEquals(0, accountBoxes(load));
		assertEquals(false, ((CheckBox) load.findViewById(R.id.global)).isEnabled());
	}

	@Test
	public void settingsProviderStreamsTheSavedSettingsAsAZip() throws Exception {
		DependencyLocator.getInstance3(AccountStore.class).addAccount(account(), settings(ProtocolNames.PROTOCOL_IMAP, 3143), settings(ProtocolNames.PROTOCOL_SMTP, 3025));

		// As another app reads the settings provider's file. Robolectric's pipe is a plain file that
		// does not block the reader: it is read once the writer has put the whole zip in.
		ParcelFileDescriptor file = RuntimeEnvironment.getApplication().getContentResolver().openFileDescriptor(Uri.parse("content://com.elmelia.settings/settings"), "r");
		AccountSetupTest.await(() -> mainFile(file) != null);
		assertTrue(mainFile(file).contains(EMAIL));
	}

	/**
	 * main.xml out of the zip the descriptor holds, or null while the zip is not whole.
	 */
	private static String mainFile(ParcelFileDescriptor file) {
		try {
			FileInputStream in = new FileInputStream(file.getFileDescriptor());
			in.getChannel().position(0);
			ZipInputStream zip = new ZipInputStream(in);
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				if (entry.getName().equals("main.xml")) {
					return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
		} catch (IOException e) {
			// Not whole yet.
		}
		return null;
	}

	private static ImportExportActivity open(int action, Uri picked) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportExportActivity.class).putExtra("Action", action);
		return pick(Robolectric.buildActivity(ImportExportActivity.class, intent).setup().get(), picked);
	}

	/**
	 * The import/export screen a touched Settings row started.
	 */
	private static ImportExportActivity started() {
		return (ImportExportActivity) SettingsTest.open(ListMenusTest.started(ImportExportActivity.class));
	}

	private static ImportExportActivity pick(ImportExportActivity activity, Uri picked) {
		AccountSetupTest.tapScrolled(activity.findViewById(R.id.all));
		// The folder picker's answer.
		activity.onActivityResult(14, Activity.RESULT_OK, new Intent().setData(picked));
		return activity;
	}

	private static int accountBoxes(Activity activity) {
		LinearLayout container = activity.findViewById(R.id.accounts_container);
		int n = 0;
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i) instanceof CheckBox) {
				n++;
			}
		}
		return n;
	}

	private static void setFontSize(int size) {
		Preferences p = Preferences.getCopy();
		p.fontSize = size;
		p.saveAll();
	}

	private static AccountModel account() {
		AccountModel m = new AccountModel();
		m.email = EMAIL;
		return m;
	}

	private static ProviderSettings settings(String protocol, int port) {
		ProviderSettings s = new ProviderSettings();
		s.protocol = protocol;
		s.host = "127.0.0.1";
		s.port = port;
		s.username = EMAIL;
		s.password = "secret";
		return s;
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
