/*
 * Holds the per-message flags kept in an mbox From line and copies them to and from MessageDraft
 * and MessageRecord. unread is stored as the inverse of the models' seen flag. encode turns
 * version, uid, unread, flagged and answered into a JSON object and then a Base64 string. parse
 * reverses that and keeps the field defaults for keys that are missing.
 */
package com.elmelia.mbox.file;

import com.jalnetor.commons.utils.Base64Utils;
import com.elmelia.models.MessageDraft;
import com.elmelia.poc.MessageRecord;

import my.org.json.JSONException;
import my.org.json.JSONObject;

public class MboxMessageMeta {
	public int version = 1;
	public String uid;
	public boolean unread;
	public boolean flagged;
	public boolean answered;

	/**
	 * marked is copied only from and to MessageRecord.pending; encode and parse leave it out, so
	 * it is false after parse.
	 */
	public boolean marked;

	public static MboxMessageMeta fromFolderInfo(MessageDraft message) {
		MboxMessageMeta meta = new MboxMessageMeta();
		meta.unread = !message.seen;
		meta.flagged = message.flagged;
		meta.answered = message.answered;
		return meta;
	}

	public static MboxMessageMeta fromMessageInfo(MessageRecord message) {
		MboxMessageMeta meta = new MboxMessageMeta();
		meta.uid = message.remoteUid;
		meta.unread = !message.seen;
		meta.flagged = message.flagged;
		meta.answered = message.answered;
		meta.marked = message.pending;
		return meta;
	}

	/**
	 * The input is the eighth space-separated field of a From line. A JSON error is thrown as
	 * JSONException, and parseFlags in MboxMessageReader then keeps a default meta.
	 */
	public static MboxMessageMeta parse(String string) throws JSONException {
		MboxMessageMeta meta = new MboxMessageMeta();

		string = Base64Utils.decode(string);

		JSONObject json = new JSONObject(string);

		meta.version = optValue(json, FlagKeys.VERSION_KEY, meta.version);
		meta.uid = optValue(json, FlagKeys.UID_KEY, meta.uid);
		meta.answered = optValue(json, FlagKeys.ANSWERED_KEY, meta.answered);
		meta.unread = optValue(json, FlagKeys.UNREAD_KEY, meta.unread);
		meta.flagged = optValue(json, FlagKeys.FLAGGED_KEY, meta.flagged);

		return meta;
	}

	@SuppressWarnings("unchecked")
	public static <T> T optValue(JSONObject json, String key, T def) throws JSONException {
		if (!json.has(key)) {
			return def;
		}
		if (def instanceof Long) {
			return (T) (Long) json.j(key);
		}
		Object value = json.d(key);
		if (value == JSONObject.NULL) {
			return def;
		}
		return (T) value;
	}

	public void applyTo(MessageDraft message) {
		message.seen = !unread;
		message.flagged = flagged;
		message.answered = answered;
	}

	public void applyTo(MessageRecord message) {
		// A missing uid sets remoteUid to null.
		message.remoteUid = uid;
		message.seen = !unread;
		message.flagged = flagged;
		message.answered = answered;
		message.pending = marked;
	}

	/**
	 * A JSONException is rethrown unchecked. The Base64 form makes the flags a single token, which
	 * fits the reader's split of the From line on spaces.
	 */
	public String encode() {
		JSONObject json = new JSONObject();
		try {
			json.K(FlagKeys.VERSION_KEY, version);
			json.M(FlagKeys.UID_KEY, uid);
			json.P(FlagKeys.UNREAD_KEY, unread);
			json.P(FlagKeys.FLAGGED_KEY, flagged);
			json.P(FlagKeys.ANSWERED_KEY, answered);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		String string = json.toString();
		string = Base64Utils.encode(string);
		return string;
	}

	private interface FlagKeys {
		String VERSION_KEY = "v";
		String UID_KEY = "uid";
		String UNREAD_KEY = "unread";
		String FLAGGED_KEY = "flagged";
		String ANSWERED_KEY = "answered";
	}
}
