/*
 * Builds intents that open MessageComposeActivity and starts them. createIntent copies a
 * ComposeMessageData into string-keyed extras: recipients, subject, optional thread info, both
 * text bodies with their charsets, the attachments as a bundle, and a preamble built from the
 * message. The other starters put only the account email, an action number and a few ids or
 * recipients. A body longer than MAX_INLINE_TEXT_SIZE is written to a temp file and the File goes
 * into the extra instead, so the receiver must accept either a String or a File under the
 * PlainText and HtmlText keys.
 */
package com.elmelia.activity.messagecompose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.StreamUtils;
import com.elmelia.AppPaths;
import com.elmelia.ComposeMessageData;
import com.elmelia.attachments.AttachmentBundleSerializer;
import com.elmelia.models.Attachment2;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ComposeIntents {

	/**
	 * Threshold of 100 * 1024 = 102400, compared against AndroidUtils.lengthOfSequence of the
	 * text.
	 */
	private static final int MAX_INLINE_TEXT_SIZE = 100 * 1024;

	/**
	 * Each call makes a new name from a random UUID in the app's tmp path, so PlainText and
	 * HtmlText each get their own file.
	 */
	private static File createTempFile() {
		return new File(AppPaths.getTmpPath(), AndroidUtils.randomUuid());
	}
	
	public static Intent createIntent(int action, Context context, ComposeMessageData data, List<Attachment2> attachments, String email, String draftUid) {
		Track.me("Notifications", "[Compose][createIntent] Extras.Action = %s", action);
		
		Intent intent = new Intent(context, MessageComposeActivity.class);
		
		intent.putExtra("Action", action);

		intent.putExtra("Email", email);
		intent.putExtra("Path", draftUid);
		intent.putExtra("Uid", data.uid);
		
        intent.putExtra("From", data.from);
        intent.putExtra("To", data.to);
        intent.putExtra("Cc", data.cc);
        intent.putExtra("ReplyTo", data.replyTo);

        intent.putExtra("Subject", data.subject);
		// Thread info is optional and writes its own extras only when present.
		if( data.threadInfo != null) data.threadInfo.writeToIntent(intent);

		intent.putExtra("PlainTextCharset", data.textCharset);
		putLargeText(intent, "PlainText", data.text);

		// originalHtml, the html before its inline parts were pointed at the viewer's uris, wins
		// over htmlText whenever it is non-null.
		String htmlText;
		if (data.originalHtml == null) {
			htmlText = data.htmlBody;
		} else {
			htmlText = data.originalHtml;
		}

		intent.putExtra("HtmlTextCharset", data.htmlCharset);
		putLargeText(intent, "HtmlText", htmlText);

		intent.putExtra("Attachments", AttachmentBundleSerializer.listToBundle(attachments));

		// The preamble is built from the same data by ComposeTextBuilder and passed as plain text.
		String desiredPreamble = ComposeTextBuilder.composeFromMessage(context, data).toString();
		intent.putExtra("Preamble", desiredPreamble);

		return intent;
	}

	// Texts over the limit are passed through a temporary file instead of the intent itself.
	private static void putLargeText(Intent intent, String key, String value) {
		// For example, text of length 150000 exceeds 102400 and goes to a file, while length 50000
		// stays inline. A failed write is rethrown unchecked, so createIntent throws and nothing
		// is started.
		int length = AndroidUtils.lengthOfSequence(value);
		if (length > MAX_INLINE_TEXT_SIZE) {
			File file = createTempFile();

			try {
				StreamUtils.writeTextToFile(value, file);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}

			// putExtra with a File uses the Serializable overload, so the reader gets a File, not
			// a String, under this key.
			intent.putExtra(key, file);
		} else {
			intent.putExtra(key, value);
		}
	}

	public static void startComposeActivity(int action, Context context, ComposeMessageData data, List<Attachment2> attachments, String email, String draftUid) {
		Intent intent = createIntent(action, context, data, attachments, email, draftUid);
		context.startActivity(intent);
	}

	/**
	 * Unlike createIntent, this and the next two starters pass no bodies, preamble or attachments.
	 */
	public static void startComposeWithRecipients(Context context, String email, String[] to) {
		Intent intent = new Intent(context, MessageComposeActivity.class);
		intent.putExtra("Email", email);
		intent.putExtra("Action", 5);
		intent.putExtra("DesiredTo", to);
		context.startActivity(intent);
	}

	public static void startComposeWithEmail(Context context, String email) {
		Intent intent = new Intent(context, MessageComposeActivity.class);
		intent.putExtra("Email", email);
		intent.putExtra("Action", 5);
		// FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The compose screen's result returns to the given activity's onActivityResult with this
	 * requestCode.
	 */
	public static void startComposeForResult(Activity activity, int requestCode, String email, String draftUid, String uid) {
		Intent intent = new Intent(activity, MessageComposeActivity.class);
		intent.putExtra("Action", 4);
		intent.putExtra("Email", email);
		intent.putExtra("Path", draftUid);
		intent.putExtra("Uid", uid);
		activity.startActivityForResult(intent, requestCode);
	}

}
