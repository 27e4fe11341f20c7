package com.elmelia.pgp;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import app.mail.priority.Priority;

import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.mail.MessageBuilder;
import com.elmelia.mail.MessageParams;

import java.util.Collections;

import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * On an IMAP account the verify bar fetches the signed entity and the signature part from the
 * server, each by its stored record, and reaches a verdict.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text layout, so that a tap finds its link
public class ImapSignedPartTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void signedPartsAreFetchedFromTheServerForAVerdict() throws Exception {
		PgpMessagesTest.installPlugin();
		InboxSyncTest.addImapAccount(mail.server);
		MessageParams p = new MessageParams();
		p.from = EMAIL;
		p.to = new String[] { EMAIL };
		p.subject = "Signed";
		p.priority = Priority.NORMAL;
		p.textPart.first = PgpMessagesTest.BODY;
		p.textPart.second = "utf-8";
		p.cryptoMode = EncryptionMode.PGP_MIME;
		p.signers = PgpCrypto.getPgpSigners(Collections.<String>emptyList());
		MimeMessage signed = MessageBuilder.build(p);
		signed.saveChanges();
		mail.server.getManagers().getUserManager().getUser(EMAIL).deliver(signed);

		MessagesHostActivity host = InboxSyncTest.openInbox();
		host.getCurrentListFragment().refreshMessages();
		ListView list = host.findViewById(android.R.id.list);
		assertEquals("Valid: Alice <" + EMAIL + ">", PgpMessagesTest.verify(host, list, "Signed").getText().toString());
	}
}
