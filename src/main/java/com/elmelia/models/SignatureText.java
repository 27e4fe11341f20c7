/*
 * Builds draft texts from MessageDraft values, copying the id and the body with the signature
 * placeholder taken out; the other fields stay null.
 */
package com.elmelia.models;

import java.util.ArrayList;
import java.util.List;

public class SignatureText {
	/**
	 * Stays -1 until fromInfo copies the draft's id.
	 */
	public int id = -1;
	public String body;
	public String subject;
	public String signature;
	/**
	 * Uid of the message the draft replies to or forwards, and that message's Message-ID.
	 */
	public String originalUid;
	public String draftInReplyTo;

	public static SignatureText fromInfo(MessageDraft draft) {
		SignatureText r = new SignatureText();

		r.id = draft.id;
		r.body = stripSignature(draft.body);

		return r;
	}

	public static List<SignatureText> fromList(List<MessageDraft> info) {
		ArrayList<SignatureText> r = new ArrayList<SignatureText>();
		for (MessageDraft i : info) {
			r.add(fromInfo(i));
		}
		return r;
	}

	/**
	 * Removes every occurrence of the placeholder; null passes through as null.
	 */
	public static String stripSignature(String body) {
		if (body != null) {
			return body.replace("{{elmelia.signature}}", "");
		} else {
			return body;
		}
	}

}
