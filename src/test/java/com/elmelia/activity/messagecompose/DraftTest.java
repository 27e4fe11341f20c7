package com.elmelia.activity.messagecompose;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.library.R;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDraft;
import com.elmelia.models.MessageFolder;
import com.elmelia.activity.messageslist.InboxSyncTest;

import java.io.File;
import java.nio.file.Files;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A draft saved from the compose screen, listed, reopened as the list opens it and sent; a send
 * without a recipient is refused on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class DraftTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void draftIsSavedListedReopenedAndSentButNotWithoutRecipient() throws Exception {
		InboxSyncTest.addImapAccount(mail.server);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageComposeActivity.class).putExtra("Email", EMAIL).putExtra("Action", 5);
		MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().visible().get();
		((TextView) compose.findViewById(R.id.subject)).setText("Plan");
		((TextView) compose.findViewById(R.id.text)).setText("First draft.");
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plan.txt");
		Files.write(file.toPath(), "step 1".getBytes("UTF-8"));
		ComposeExtrasTest.command(compose, "Attach file");
		Intent picker = shadowOf(compose).getNextStartedActivityForResult().intent;
		shadowOf(compose).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

		// Send with no recipient: refused with a message, the screen stays, nothing is queued.
		ComposeExtrasTest.command(compose, "Send");
		assertEquals(Strings.noRecipients(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(compose.isFinishing());
		assertTrue(LocalFolders.getOutboxFolder().getAllUids().isEmpty());

		// Close: the draft is saved in Drafts; the list reads it by position, as LocalSession does.
		ComposeExtrasTest.command(compose, "Save draft");
		assertTrue(compose.isFinishing());
		MessageFolder drafts = LocalFolders.getDraftsFolder();
		await(() -> drafts.count() == 1);
		MessageDraft listed = drafts.findById(0);
		assertEquals("Plan", listed.subject);

		// Reopened as the list opens a Drafts row; a recipient added, then sent with its attachment.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		MessageCompose.startEdit(list, 3, EMAIL, drafts.getPath(), listed.key);
		compose = Robolectric.buildActivity(MessageComposeActivity.class, shadowOf(list).getNextStartedActivity()).setup().visible().get();
		assertEquals("Plan", ((TextView) compose.findViewById(R.id.subject)).getText().toString());
		assertEquals("First draft.", ((TextView) compose.findViewById(R.id.text)).getText().toString().trim());
		((TextView) compose.findViewById(R.id.to).findViewById(R.id.edit)).setText("bob@example.org");
		ComposeExtrasTest.command(compose, "Send");
		assertTrue(compose.isFinishing());

		await(() -> mail.server.getReceivedMessages().length == 1);
		MimeMessage sent = mail.server.getReceivedMessages()[0];
		assertEquals("Plan", sent.getSubject());
		Multipart parts = (Multipart) sent.getContent();
		assertEquals("plan.txt", parts.getBodyPart(parts.getCount() - 1).getFileName());
		await(() -> drafts.count() == 0 && LocalFolders.getOutboxFolder().getAllUids().isEmpty());
	}
}
