/*
 * Static entry points that build an Intent for MessageComposeActivity and start it, one per way of
 * opening the compose screen. Each entry point puts an "Action" code and the data that action
 * needs into string-keyed extras. Reply, reply-all and forward copy fields out of a
 * MessageViewModel. The activity on the other side must read the same key names, so renaming a key
 * here breaks that hand-off.
 */
package com.elmelia.activity.messagecompose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elmelia.AttachmentServiceUtils;
import com.elmelia.MessageViewModel;
import com.elmelia.diag.Track;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.Attachment;

import java.util.ArrayList;

import javax.mail.Address;
import javax.mail.internet.AddressException;

public class MessageCompose {
	/**
	 * Values sent in the "Action" extra so the activity can tell the entry points apart; they only
	 * need to stay distinct and match what the activity checks.
	 */
	public static final int actionReply = 1;
	public static final int actionReplyAll = 2;
	public static final int actionForward = 3;
	public static final int actionEdit = 4;
	public static final int actionCompose = 5;

	public static void start(Context context) {
		Intent intent = new Intent(context, MessageComposeActivity.class);

		intent.putExtra("Action", actionCompose);

		context.startActivity(intent);
	}

	public static void start(Context context, String email) {
		Intent intent = new Intent(context, MessageComposeActivity.class);

		intent.putExtra("Email", email);
		intent.putExtra("Action", actionCompose);

		context.startActivity(intent);
	}

	/**
	 * Started for a result so the caller hears back once the existing draft, identified by Path
	 * and Uid, has been edited; needs an Activity rather than a plain Context.
	 */
	public static void startEdit(Activity context, int requestCode, String email, String path, String uid) {
		Intent intent = new Intent(context, MessageComposeActivity.class);

		intent.putExtra("Action", actionEdit);
		intent.putExtra("Email", email);
		intent.putExtra("Path", path);
		intent.putExtra("Uid", uid);

		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * The quoted body is built before the Intent, so the preamble and original text arrive as one
	 * ready-made "ReplyText" string.
	 */
	public static void startReply(Context context, MessageViewModel msg, String email) {
		String replyText = MessageComposeReplyText.prepareReplyText(msg);

		Intent intent = new Intent(context, MessageComposeActivity.class);

		intent.putExtra("Email", email);

		try {
			// If the sender address cannot be converted, the exception goes to Track.it and the
			// screen still opens, just without a "From" extra.
			String from = MailUtils.addressToUnicodeString(msg.from);
			intent.putExtra("From", from);
		} catch (AddressException e) {
			Track.it(e);
		}

		intent.putExtra("Subject", msg.subject);
		intent.putExtra("ReplyText", replyText);
		intent.putExtra("Action", actionReply);

		context.startActivity(intent);
	}

	public static void startReplyAll(Context context, MessageViewModel msg, String email) {
		String replyText = MessageComposeReplyText.prepareReplyText(msg);

		Intent intent = new Intent(context, MessageComposeActivity.class);

		intent.putExtra("Email", email);

		try {
			String from = MailUtils.addressToUnicodeString(msg.from);
			intent.putExtra("From", from);
		} catch (AddressException e) {
			Track.it(e);
		}

		// Reply-all also passes the original To and Cc lists, each flattened into one
		// comma-separated string by serialize.
		intent.putExtra("To", serialize(msg.to));
		intent.putExtra("Cc", serialize(msg.cc));

		intent.putExtra("Subject", msg.subject);
		intent.putExtra("ReplyText", replyText);
		intent.putExtra("Action", actionReplyAll);

		context.startActivity(intent);
	}

	/**
	 * Forward sends both plain and HTML bodies with their charsets, plus a separate preamble, so
	 * the compose side can rebuild either format; attachments travel as a string from
	 * AttachmentServiceUtils.
	 */
	public static void startForward(Context context, MessageViewModel msg, ArrayList<Attachment> attachments, String email) {
		Intent intent = new Intent(context, MessageComposeActivity.class);
		intent.putExtra("Action", actionForward);
		intent.putExtra("Email", email);

		try {
			String from = MailUtils.addressToUnicodeString(msg.from);
			intent.putExtra("From", from);
		} catch (AddressException e) {
			Track.it(e);
		}

		intent.putExtra("Subject", msg.subject);
		intent.putExtra("PlainText", msg.plainText);
		intent.putExtra("PlainTextCharset", msg.plainTextCharset);
		intent.putExtra("HtmlText", msg.htmlText);
		intent.putExtra("HtmlTextCharset", msg.htmlTextCharset);
		intent.putExtra("Preamble", MessageComposePreamble.create(msg).toString());
		intent.putExtra("Attachments", AttachmentServiceUtils.serialize(attachments));

		context.startActivity(intent);
	}

	/**
	 * Joins addresses with commas and no spaces. For example, two addresses a@x and b@y give
	 * "a@x,b@y". A null array or an empty one gives "".
	 */
	private static String serialize(Address[] addresses) {
		StringBuffer text = new StringBuffer();

		if (addresses != null) {
			for (Address addr : addresses) {
				if (text.length() != 0) {
					text.append(",");
				}

				text.append(addr.toString());
			}
		}

		return text.toString();
	}
}
