package com.elmelia.attachmentcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;

import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.attachments.AttachmentUtils2;
import com.elmelia.models.Attachment2;
import com.elmelia.preferences.StorageLocation;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Saving a downloaded attachment into the folder the user picked (a document tree, as the system
 * folder picker returns it and AttachmentsController stores it); a target the code cannot write to
 * opens the error screen and writes nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class SaveToFolderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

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
}
