package com.elmelia.attachmentcomponent;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AccountUtils;
import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messagecompose.ComposeExtrasTest;
import com.elmelia.activity.messageactivity.ReadMessageTest;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.attachments.AttachmentSaveUtils;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.library.R;
import com.jalnetor.ical.InvitationTest;
import com.elmelia.models.Attachment2;
import com.elmelia.preferences.StorageLocation;
import com.icegreen.greenmail.util.GreenMailUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Saving a received attachment from the message screen to Downloads and into the folder the user
 * picked (a document tree, as the system folder picker returns it and AttachmentsController stores
 * it); a target the code cannot write to opens the error screen and writes nothing. The message
 * itself, saved from its overflow into a picked folder, lands there as an .eml file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class SaveToFolderTest {
	private static final String EMAIL = "dave@example.com";
	private static final String NOTES = "Minutes of the Friday meeting.";
	private static final String AGENDA = "1. budget";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public final MailServer mail = new MailServer();

	@After
	public void stop() {
		if (ServiceLocator.getMailboxModel().getAccountByEmail(EMAIL) != null) {
			AccountUtils.onAccountRemoved(ServiceLocator.getMailboxModel().getAccountByEmail(EMAIL));
		}
	}

	/**
	 * The message is opened from the list the start shows; its attachments line opens the dialog,
	 * whose bar shows Save and OK: a ticked row and OK save that attachment alone to Downloads (the
	 * system's collection); then the location row's "Choose location..." asks the system for a
	 * folder, Save selects both and OK saves them there.
	 */
	@Test
	public void receivedAttachmentSavesToDownloadsAndToChosenFolder() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		mail.server.setUser(EMAIL, EMAIL, "secret");
		MimeMessage message = new MimeMessage(GreenMailUtil.getSession(mail.server.getSmtp().getServerSetup()));
		message.setFrom("bob@example.org");
		message.setRecipients(MimeMessage.RecipientType.TO, EMAIL);
		message.setSubject("Minutes");
		MimeMultipart parts = new MimeMultipart();
		for (String[] part : new String[][] { { "See attached.", null }, { NOTES, "notes.txt" }, { AGENDA, "agenda.txt" } }) {
			MimeBodyPart body = new MimeBodyPart();
			body.setText(part[0]);
			body.setFileName(part[1]);
			parts.addBodyPart(body);
		}
		message.setContent(parts);
		GreenMailUtil.sendMimeMessage(message);
		AccountSetupTest.addImapAccount(mail.server, EMAIL, "secret");
		MessagesHostActivity host = InboxSyncTest.openInbox();
		ListView list = host.findViewById(android.R.id.list);
		await(() -> InboxSyncTest.shown(list, "Minutes") != null);
		NavDrawerTest.tap(InboxSyncTest.shown(list, "Minutes"));
		await(() -> ReadMessageTest.details(host) != null && InvitationTest.find(ReadMessageTest.details(host).getView(), "2 attachments") != null);
		NavDrawerTest.tap(InvitationTest.find(ReadMessageTest.details(host).getView(), "2 attachments"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		View window = dialog.getWindow().getDecorView();

		TextView location = dialog.findViewById(R.id.location);
		assertFalse(InvitationTest.find(window, Strings.getOkLabel()).isEnabled());
		NavDrawerTest.tap(((View) InvitationTest.find(window, "notes.txt").getParent().getParent()).findViewById(R.id.checkbox));
		assertTrue(location.isShown());
		assertEquals("Downloads", location.getText().toString());
		NavDrawerTest.tap(InvitationTest.find(window, Strings.getOkLabel()));
		await(() -> NOTES.equals(downloaded("notes.txt")));
		assertNull(downloaded("agenda.txt"));

		// The system's folder picker answers with the document tree of a folder on the device.
		File folder = new File(Environment.getExternalStorageDirectory(), "Saved");
		folder.mkdirs();
		NavDrawerTest.tap(location);
		ListView choices = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		NavDrawerTest.tap(choices.getChildAt(1));
		Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
		shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ASaved")));
		await(() -> location.getText().toString().endsWith("Saved"));
		NavDrawerTest.tap(InvitationTest.find(window, Strings.getSaveLabel()));
		NavDrawerTest.tap(InvitationTest.find(window, Strings.getOkLabel()));
		File saved = new File(folder, "agenda.txt");
		await(saved::exists);
		assertEquals(AGENDA, new String(Files.readAllBytes(saved.toPath())));
		assertEquals(NOTES, new String(Files.readAllBytes(new File(folder, "notes.txt").toPath())));

		// The message's overflow, "Save on SD card": the system's folder picker answers with the
		// Download folder, where the message is written as Minutes.eml; a folder that is not there
		// gets an error, not "Done".
		dialog.dismiss();
		File download = new File(Environment.getExternalStorageDirectory(), "Download");
		download.mkdirs();
		saveMessageTo(host, "Missing");
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertNull(ShadowToast.getTextOfLatestToast());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		saveMessageTo(host, "Download");
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(Strings.doneMessage(), ShadowToast.getTextOfLatestToast());
		String eml = new String(Files.readAllBytes(new File(download, "Minutes.eml").toPath()));
		assertTrue(eml, eml.contains("Subject: Minutes") && eml.contains(AGENDA));
	}

	/**
	 * The open message's overflow, "Save on SD card", and the system's folder picker answering with
	 * this folder of the device's storage.
	 */
	private static void saveMessageTo(MessagesHostActivity host, String folder) {
		ShadowToast.reset();
		ShadowAlertDialog.reset();
		NavDrawerTest.tap(ReadMessageTest.details(host).getView().findViewById(R.id.overflow));
		ComposeExtrasTest.chooseFromPopup("Save on SD card");
		Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
		shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/primary%3A" + folder)));
	}

	@Test
	public void savesIntoPickedFolderAndRefusesOtherTargets() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File downloaded = tmp.newFile("cached");
		Files.write(downloaded.toPath(), "minutes".getBytes());
		Attachment2 attachment = new Attachment2();
		attachment.fileName = "notes.txt";
		attachment.contentUri = downloaded.getPath();

		File folder = new File(Environment.getExternalStorageDirectory(), "Download");
		folder.mkdirs();
		AttachmentSaveUtils.setSaveUri(StorageLocation.OTHER, Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload"));
		new AttachmentSaver(app, null).save(attachment, AttachmentSaveUtils.getPreferences());
		assertEquals("minutes", new String(Files.readAllBytes(new File(folder, "notes.txt").toPath())));

		AttachmentSaveUtils.setSaveUri(StorageLocation.OTHER, Uri.parse("http://example.org/folder"));
		attachment.fileName = "other.txt";
		new AttachmentSaver(app, null).save(attachment, AttachmentSaveUtils.getPreferences());
		assertEquals(ErrorActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertFalse(new File(folder, "other.txt").exists());
	}

	/**
	 * The text of the finished (no longer pending) file of that name in the system's Downloads
	 * collection, or null.
	 */
	public static String downloaded(String name) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri downloads = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
		try (Cursor row = resolver.query(downloads, new String[] { MediaStore.Downloads._ID },
				MediaStore.Downloads.DISPLAY_NAME + " = ? AND " + MediaStore.Downloads.IS_PENDING + " = 0", new String[] { name }, null)) {
			if (!row.moveToFirst()) {
				return null;
			}
			try (InputStream in = resolver.openInputStream(ContentUris.withAppendedId(downloads, row.getLong(0)))) {
				return new String(in.readAllBytes());
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
