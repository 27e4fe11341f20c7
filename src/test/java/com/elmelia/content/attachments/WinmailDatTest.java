package com.elmelia.content.attachments;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.ical.InvitationTest;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A message with a winmail.dat (TNEF) part on an IMAP account: opened from the inbox, its
 * attachments list gains the file packed inside, which opens in a viewer as the other attachments
 * do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class WinmailDatTest {
	private static final String NOTES = "Minutes of the Friday meeting.";

	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void filePackedInWinmailDatIsListedAndOpens() throws Exception {
		GreenMailUtil.sendAttachmentEmail(EMAIL, "bob@example.org", "Report", "About Report.", tnef("report.txt", NOTES.getBytes()), "application/ms-tnef",
				"winmail.dat", "tnef", mail.server.getSmtp().getServerSetup());
		InboxSyncTest.addImapAccount(mail.server);
		MessagesHostActivity host = InboxSyncTest.openInbox();
		host.getCurrentListFragment().refreshMessages();
		Intent view = InvitationTest.tapAttachment(host, "Report", "report.txt");
		assertEquals("text/plain", view.getType());
		try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(view.getData())) {
			assertEquals(NOTES, new String(in.readAllBytes()));
		}
	}

	/**
	 * A minimal TNEF stream holding one file: signature, key, the version, then the attachment's
	 * attributes (each a level, id, length, data and the sum of the data bytes).
	 */
	private static byte[] tnef(String name, byte[] content) {
		ByteBuffer b = ByteBuffer.allocate(256 + content.length).order(ByteOrder.LITTLE_ENDIAN).putInt(0x223E9F78).putShort((short) 1);
		attribute(b, 1, 0x00089006, new byte[] { 0, 0, 1, 0 });
		attribute(b, 2, 0x00069002, new byte[14]);
		attribute(b, 2, 0x00018010, (name + "\0").getBytes());
		attribute(b, 2, 0x0006800F, content);
		return Arrays.copyOf(b.array(), b.position());
	}

	private static void attribute(ByteBuffer b, int level, int id, byte[] data) {
		int sum = 0;
		for (byte x : data) {
			sum += x & 0xff;
		}
		b.put((byte) level).putInt(id).putInt(data.length).put(data).putShort((short) sum);
	}
}
