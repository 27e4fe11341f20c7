package com.elmelia.mbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elmelia.AccountUtils;
import com.elmelia.ProtocolNames;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.mbox.file.MboxMessageMeta;
import com.elmelia.mbox.file.MboxMessageReader;
import com.elmelia.models.AccountModel;
import com.elmelia.models.AccountStore;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.service.RemoteMailService;
import com.icegreen.greenmail.util.GreenMail;
import com.jalnetor.commons.dependency.DependencyLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import javax.mail.internet.MimeMessage;

import app.mbox.MboxFolders;

/**
 * Mbox archives of a POP3 account, as MboxImportActivity and MboxExportActivity run them: a file
 * at &lt;root&gt;/&lt;email&gt;/&lt;encoded "1|INBOX"&gt;/mbox goes into the inbox, and the inbox goes back out
 * to such a file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class MboxTest {
	private static final String EMAIL = "pop@127.0.0.1";

	private File root;
	@Rule
	public final MailServer mail = new MailServer();
	private GreenMail server;

	@Before
	public void setUp() throws Exception {
		server = mail.server;
		server.setUser(EMAIL, EMAIL, "secret");
		AccountModel m = new AccountModel();
		m.email = EMAIL;
		DependencyLocator.getInstance3(AccountStore.class).addAccount(m, settings(ProtocolNames.PROTOCOL_POP3, server.getPop3().getPort()),
				settings(ProtocolNames.PROTOCOL_SMTP, server.getSmtp().getPort()));
		// As the setup screens do once the account is stored: its session starts and lays out its folders.
		DependencyLocator.getInstance3(RemoteMailService.class).refreshAccounts();
		long end = System.currentTimeMillis() + 10000;
		while (MboxFolders.buildFolderTree(EMAIL).isEmpty()) {
			assertTrue("no folders", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
		root = Files.createTempDirectory("mbox").toFile();
	}

	@After
	public void tearDown() {
		// The program keeps its first context for the whole JVM: no account is left for later tests.
		AccountModel account = DependencyLocator.getInstance3(AccountStore.class).getAccountByEmail(EMAIL);
		if (account != null) {
			AccountUtils.onAccountRemoved(account);
		}
	}

	@Test
	public void inboxArchiveImportsOnceAndExportsEachMessage() throws Exception {
		File in = new File(new File(new File(root, EMAIL), MboxFolders.encodeBase64("1|INBOX")), "mbox");
		in.getParentFile().mkdirs();
		Files.write(in.toPath(), (message("1", "First") + message("2", "Second")).getBytes(StandardCharsets.US_ASCII));

		// Importing the same archive twice keeps one copy of each message.
		for (int i = 0; i < 2; i++) {
			MboxFolders.backupAccount(EMAIL, MboxFolders.listFoldersForAccount(root, EMAIL), root, () -> false, n -> { });
		}
		OfflineMailboxMessageRepository store = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
		assertEquals(1, store.findByMessageIdAndEmail(EMAIL, "<1@example.org>").size());
		assertEquals(1, store.findByMessageIdAndEmail(EMAIL, "<2@example.org>").size());

		File out = new File(root, "out");
		MboxFolders.exportAccount(EMAIL, MboxFolders.buildFolderTree(EMAIL), out, () -> false);
		File exported = new File(new File(new File(out, EMAIL), MboxFolders.encodeBase64("1|INBOX")), "mbox");
		Map<String, String> read = new TreeMap<>();
		new MboxMessageReader() {
			@Override
			protected void onMessage(MboxMessageMeta meta, MimeMessage message, String messageUid) throws Exception {
				read.put(message.getSubject(), message.getMessageID() + " " + text(message));
			}
		}.readMessages(exported, () -> false);
		assertEquals(2, read.size());
		assertTrue(read.get("First"), read.get("First").startsWith("<1@example.org>") && read.get("First").contains("Body of First"));
		assertTrue(read.get("Second"), read.get("Second").contains("Body of Second"));

		// A message without Message-ID stops the import.
		Files.write(in.toPath(), "From a@example.org Mon Jan  1 00:00:00 2024\nSubject: none\n\nno id\n".getBytes(StandardCharsets.US_ASCII));
		try {
			MboxFolders.backupAccount(EMAIL, MboxFolders.listFoldersForAccount(root, EMAIL), root, () -> false, n -> { });
			fail();
		} catch (RuntimeException e) {
			assertEquals("Unexpected Message-ID (empty).", e.getMessage());
		}
	}

	private static String message(String id, String subject) {
		return "From a@example.org Mon Jan  1 00:00:00 2024\n"
				+ "From: A <a@example.org>\n"
				+ "To: " + EMAIL + "\n"
				+ "Subject: " + subject + "\n"
				+ "Date: Mon, 1 Jan 2024 00:00:0" + id + " +0000\n"
				+ "Message-ID: <" + id + "@example.org>\n"
				+ "Content-Type: text/plain; charset=us-ascii\n"
				+ "\n"
				+ "Body of " + subject + "\n"
				+ "\n";
	}

	private static String text(javax.mail.Part part) throws Exception {
		Object content = part.getContent();
		if (content instanceof javax.mail.Multipart) {
			javax.mail.Multipart mp = (javax.mail.Multipart) content;
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < mp.getCount(); i++) {
				sb.append(text(mp.getBodyPart(i)));
			}
			return sb.toString();
		}
		return String.valueOf(content);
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
}
