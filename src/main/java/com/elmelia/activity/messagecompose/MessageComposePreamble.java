/*
 * Builds the quoted-header block put above original text in replies and forwards. It can take
 * either a Msg or a MessageViewModel, and both forms feed one formatter.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.MessageViewModel;
import com.elmelia.models.Msg;
import com.elmelia.utils.DateUtils;
import com.elmelia.utils.StringUtils;

import java.util.Date;

import javax.mail.Address;

public class MessageComposePreamble {
	public static StringBuilder create(Msg msg) {
		return create(msg.from, msg.toText, msg.ccText, msg.date, msg.subject);
	}

	public static StringBuilder create(MessageViewModel msg) {
		return create(toString(msg.from), msg.getToText(), msg.getCcText(), msg.date, msg.subject);
	}
	/**
	 * The From and Subject lines are always written, even if empty, while To, Cc and Sent appear
	 * only when they have a value. For example, from "a@x", subject "Hi" and nothing else gives
	 * "\n\n-----Original Message-----\nFrom: a@x\nSubject: Hi\n\n".
	 */
	private static StringBuilder create(String from, String to, String cc, Date date, String subject) {
		StringBuilder sb = new StringBuilder();

		sb.append("\n\n");
		sb.append("-----Original Message-----");
		sb.append("\n");

		sb.append("From: ");

		if (from != null) {
			sb.append(from);
		}

		sb.append("\n");

		if (!StringUtils.isNullOrEmpty(to)) {
			sb.append("To: ");
			sb.append(to);
			sb.append("\n");
		}

		if (!StringUtils.isNullOrEmpty(cc)) {
			sb.append("Cc: ");
			sb.append(cc);
			sb.append("\n");
		}

		if (date != null) {
			sb.append("Sent: ");
			sb.append(DateUtils.toString(date));
			sb.append("\n");
		}

		sb.append("Subject: ");

		if (subject != null) {
			sb.append(subject);
		}

		sb.append("\n");
		sb.append("\n");

		return sb;
	}

	private static String toString(Address address) {
		return address == null ? null : address.toString();
	}
}
