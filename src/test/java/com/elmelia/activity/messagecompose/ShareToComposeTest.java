package com.elmelia.activity.messagecompose;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.RowSwipeTest;
import com.elmelia.library.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Other apps hand mail to the program as the system routes their intents through the manifest's
 * filters: a share (text and a file), a share of several files and a mailto link from a browser.
 * Each opens the compose screen filled in; Send reaches GreenMail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class ShareToComposeTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void sharesAndMailtoLinksOpenComposeFilledIn() throws Exception {
		InboxSyncTest.addImapAccount(mail.server);
		File notes = file("notes.txt", "1. budget\n2. hiring\n");

		// A share from another app: subject, text and a file.
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, "Notes")
				.putExtra(Intent.EXTRA_TEXT, "The notes are attached.").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(notes));
		MessageComposeActivity compose = start(share);
		assertEquals("Notes", text(compose, R.id.subject));
		assertTrue(text(compose, R.id.text).startsWith("The notes are attached."));
		ViewGroup rows = compose.findViewById(R.id.attachments_container);
		await(() -> RowSwipeTest.labelled(rows, "notes.txt") != null);
		((TextView) compose.findViewById(R.id.to).findViewById(R.id.edit)).setText("bob@example.org");
		ComposeExtrasTest.command(compose, "Send");
		await(() -> mail.server.getReceivedMessages().length == 1);
		MimeMessage sent = mail.server.getReceivedMessages()[0];
		assertEquals("Notes", sent.getSubject());
		Multipart parts = (Multipart) sent.getContent();
		BodyPart attachment = parts.getBodyPart(parts.getCount() - 1);
		assertEquals("notes.txt", attachment.getFileName());
		assertArrayEquals(Files.readAllBytes(notes.toPath()), attachment.getInputStream().readAllBytes());

		// Several files shared at once: each is attached.
		ArrayList<Uri> files = new ArrayList<>(List.of(Uri.fromFile(notes), Uri.fromFile(file("plan.txt", "Q3 plan"))));
		compose = start(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain").putParcelableArrayListExtra(Intent.EXTRA_STREAM, files));
		ViewGroup multiple = compose.findViewById(R.id.attachments_container);
		await(() -> RowSwipeTest.labelled(multiple, "notes.txt") != null && RowSwipeTest.labelled(multiple, "plan.txt") != null);

		// A mailto link touched in a browser: To and subject; Send.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:carol@example.org?subject=Hi")).addCategory(Intent.CATEGORY_BROWSABLE);
		compose = start(link);
		assertTrue(text(compose.findViewById(R.id.to), R.id.edit).contains("carol@example.org"));
		assertEquals("Hi", text(compose, R.id.subject));
		ComposeExtrasTest.command(compose, "Send");
		await(() -> mail.server.getReceivedMessages().length == 2);
		assertEquals("Hi", mail.server.getReceivedMessages()[1].getSubject());
		assertEquals("carol@example.org", mail.server.getReceivedMessages()[1].getAllRecipients()[0].toString());
	}

	/**
	 * The activity the system picks for the intent (the program's only match), started with it.
	 */
	private static MessageComposeActivity start(Intent intent) {
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
		assertEquals(1, found.size());
		assertEquals(MessageComposeActivity.class.getName(), found.get(0).activityInfo.name);
		return Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().visible().get();
	}

	/**
	 * A file of another app, outside the program's own data.
	 */
	private static File file(String name, String content) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		return file;
	}

	private static String text(android.app.Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		TextView field = view.findViewById(id);
		assertNotNull(field);
		return field.getText().toString();
	}
}
