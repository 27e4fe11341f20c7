/*
 * Plain data holder for the inputs of a compose screen. The top-level fields describe the screen.
 * Original carries the addresses, subject, bodies, charsets, attachments and threading of an
 * existing message. Extras carries extra subject, text, recipients and attachments.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.models.Attachment2;
import com.elmelia.threading.ThreadInfo;

import java.util.List;

public class ComposeData {
	public int action;
	public String email;
	public String path;
	public String uid;
	public String warning;
	public boolean autoSend;
	public String signature;
	public String quote;
	public String bodyText;
	public boolean htmlMode;
	/**
	 * Both nested holders are created eagerly, so they are non-null unless reassigned.
	 */
	public Original original = new Original();
	public Extras extras = new Extras();

	static public class Original {
		public String[] from;
		public String[] to;
		public String[] cc;
		public String[] bcc;
		public String[] replyTo;
		public String subject;
		public String html;
		public String htmlCharset;
		public String plain;
		public String plainCharset;
		public String preamble;
		/**
		 * Starts as an empty list rather than null, as does the Extras list below.
		 */
		public List<Attachment2> attachments = AndroidUtils.newArrayList();

		public ThreadInfo threading = new ThreadInfo();
	}

	static public class Extras {
		public String subject;
		/**
		 * A CharSequence, so it can hold text that is not a String.
		 */
		public CharSequence text;

		public String[] to;
		public String[] cc;
		public String[] bcc;

		public List<Attachment2> attachments = AndroidUtils.newArrayList();
	}
}
