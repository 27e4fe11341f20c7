/*
 * Opens a send screen addressed to the developer email, optionally with the body written to a
 * plain-text attachment file. With selectApp the intent goes through a system chooser; otherwise
 * it targets MessageComposeActivity directly.
 */
package com.elmelia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.FileStreamUtils;
import com.elmelia.activity.messagecompose.AttachmentFiles;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.attachments.AttachmentBundleSerializer;
import com.elmelia.models.Attachment2;
import com.elmelia.utils.AppUtils;

import java.io.IOException;

public class BodyUtils {

	public static void send(Context context, boolean selectApp, String subject, String fileName, String body) {

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, AndroidUtils.arrayOf(AppUtils.getDeveloperEmail()));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);

		// Without a fileName no attachment is made and the body is not sent at all.
		if (fileName != null) {
			AttachmentFiles.AttachmentPaths paths = AttachmentFiles.createAttachmentFile();

			// A null body becomes an empty file rather than failing the write.
			if (body == null) {
				body = "";
			}

			try {
				FileStreamUtils.writeTextToFile(body, paths.file);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}

			Attachment2 a = new Attachment2();
			a.fileName = fileName;
			a.contentType = "text/plain";
			// contentUri holds the name from AttachmentFiles, and the one-item list travels as a
			// Bundle under "ComposeAttachments".
			a.contentUri = paths.name;
			a.encoding = AppUtils.transferEncoding;

			Bundle bundle = AttachmentBundleSerializer.listToBundle(AndroidUtils.listOfArray(a));
			intent.putExtra("ComposeAttachments", bundle);
		}

		if (selectApp) {
			// The MIME type is set only for the chooser path; the direct path names the target
			// class instead.
			intent.setType("text/plain");
			intent = Intent.createChooser(intent, "Send");
		} else {
			intent.setClassName(context, MessageComposeActivity.class.getName());
		}

		context.startActivity(intent);
	}

	public static void sendBugReport(Context context, String text, boolean selectApp) {
		BodyUtils.send(context, selectApp, "Bug report.", "Bug report.txt", text);
	}

}
