package com.elmelia.attachmentcomponent;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AccountUtils;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageactivity.ReadMessageTest;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.attachments.AttachmentUtils2;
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

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/**
 * Saving a received attachment from the message screen to Downloads and into the folder the user
 * picked (a document tree, as the system folder picker returns it and AttachmentsController stores
 * it); a target the code cannot write to opens the error screen and writes nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class SaveToFolderTest {
	private static final String EMAIL = "dave@example.com";
	private static final String NOTES = "Minutes of the Friday meeting.";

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
	 * where Save selects the attachment and OK saves it to Downloads (the system's collection), then
	 * the location row's "Choose location..." asks the system for a folder and OK saves there.
	 */
	@Test
	public void receivedAttachmentSavesToDownloadsAndToChosenFolder() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		mail.server.setUser(EMAIL, EMAIL, "secret");
		GreenMailUtil.sendAttachmentEmail(EMAIL, "bob@example.org", "Minutes", "See attached.", NOTES.getBytes(), "text/plain", "notes.txt", "minutes",
				mail.server.getSmtp().getServerSetup());
		AccountSetupTest.addImapAccount(mail.server, EMAIL, "secret");
		MessagesHostActivity host = InboxSyncTest.openInbox();
		ListView list = host.findViewById(android.R.id.list);
		await(() -> ReadMessageTest.messageRow(list, 0) >= 0);
		ReadMessageTest.open(list, 0);
		await(() -> InvitationTest.find(ReadMessageTest.details(host).getView(), "1 attachment") != null);
		InvitationTest.find(ReadMessageTest.details(host).getView(), "1 attachment").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();

		TextView location = dialog.findViewById(R.id.location);
		menu(dialog, 84);
		assertTrue(location.isShown());
		assertEquals("Downloads", location.getText().toString());
		menu(dialog, 9);
		await(() -> NOTES.equals(downloaded("notes.txt")));

		// The system's folder picker answers with the document tree of a folder on the device.
		File folder = new File(Environment.getExternalStorageDirectory(), "Saved");
		folder.mkdirs();
		tap(location);
		ListView choices = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		choices.performItemClick(choices.getChildAt(1), 1, 1);
		Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
		shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ASaved")));
		await(() -> location.getText().toString().endsWith("Saved"));
		menu(dialog, 9);
		File saved = new File(folder, "notes.txt");
		await(saved::exists);
		assertEquals(NOTES, new String(Files.readAllBytes(saved.toPath())));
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
		AttachmentUtils2.setSaveUri(StorageLocation.OTHER, Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload"));
		new AttachmentSaver(app, null).save(attachment, AttachmentUtils2.getPreferences());
		assertEquals("minutes", new String(Files.readAllBytes(new File(folder, "notes.txt").toPath())));

		AttachmentUtils2.setSaveUri(StorageLocation.OTHER, Uri.parse("http://example.org/folder"));
		attachment.fileName = "other.txt";
		new AttachmentSaver(app, null).save(attachment, AttachmentUtils2.getPreferences());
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

	private static void menu(Dialog dialog, int id) {
		RoboMenu menu = new RoboMenu(dialog.getContext());
		dialog.onCreateOptionsMenu(menu);
		dialog.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
	}

	/**
	 * A finger's tap on the middle of the view, as the window gets it.
	 */
	private static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
