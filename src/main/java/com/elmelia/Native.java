package com.elmelia;

import android.content.Context;

import com.elmelia.utils.StringUtils;

public class Native {
	/**
	 * The header of the quoted original in a reply or forward, in the form the compose text puts
	 * between the typed text and the original: two newlines first, a blank line last, and a line
	 * each for the addresses and the date that are present. Example: "\n\n-----Original
	 * Message-----\nTo: a\nSent: d\nSubject: s\n\n".
	 */
	public static StringBuilder create(Context context, String to, String cc, String bcc, String date, String subject) {
		StringBuilder sb = new StringBuilder();
		sb.append("\n\n-----Original Message-----\n");
		appendLine(sb, "To: ", to);
		appendLine(sb, "Cc: ", cc);
		appendLine(sb, "Bcc: ", bcc);
		appendLine(sb, "Sent: ", date);
		sb.append("Subject: ").append(subject != null ? subject : "").append("\n\n");
		return sb;
	}

	private static void appendLine(StringBuilder sb, String name, String value) {
		if (!StringUtils.isNullOrEmpty(value)) {
			sb.append(name).append(value).append("\n");
		}
	}
}
