/*
 * Turns a received message or a saved draft into the StringBuilder returned by Native.create. The
 * to, cc and bcc arrays are each joined into one string by MailUtils.formatCcStrings, and the date
 * is formatted, before the subject is passed along. Both public methods funnel into composeNative,
 * which places two Track markers around the native call.
 */
package com.elmelia.activity.messagecompose;

import android.content.Context;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.utils.DateUtils;
import com.elmelia.Native;
import com.elmelia.ComposeMessageData;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.MessageDraft;

import java.util.Date;

public class ComposeTextBuilder {
	public static StringBuilder composeFromMessage(Context context, ComposeMessageData result) {
		return composeNative(
				context, 
				result.to, 
				result.cc, 
				result.bcc, 
				result.sentDate, 
				result.subject);
	}

	public static StringBuilder composeFromDraft(Context context, MessageDraft draft) {
		return composeNative(
				context, 
				draft.tos, 
				draft.ccs, 
				draft.bccs, 
				draft.date, 
				draft.subject);
	}

	private static StringBuilder composeNative(Context context, String[] tos, String[] ccs, String[] bccs, Date date,
			String subject) {
		// A missing date is passed on as null instead of being formatted.
		String originalDate = date != null ? DateUtils.toString(date) : null;
		Track.it("3.1", "Compose");
		StringBuilder builder = Native.create(
				context, 
				joinAddresses(tos), 
				joinAddresses(ccs), 
				joinAddresses(bccs), 
				originalDate, 
				subject);
		Track.it("3.2", "Compose");

		return builder;
	}

	private static String joinAddresses(String[] items) {
		return MailUtils.formatCcStrings(items);
	}
}
