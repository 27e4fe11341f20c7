package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.models.Attachment2;
import com.elmelia.threading.ThreadInfo;

import java.util.List;

/**
 * Field bag for the compose screen. Envelope and Body are created eagerly, so callers can fill
 * them without null checks.
 */
public class ComposeData {
	public int mode;
	public String subject;
	public String signature;
	public String quote;
	public String bodyText;
	public boolean htmlMode;
	public Envelope envelope = new Envelope();
	public Body body = new Body();

	static public class Envelope {
		public String from;
		public String to;
		public String cc;
		public String bcc;
		public String replyTo;

		/**
		 * Parsed arrays kept beside the raw strings. Nothing here keeps the two in step.
		 */
		public String[] toAddresses;
		public String[] ccAddresses;
		public String[] bccAddresses;
		public String[] replyToAddresses;

		public String messageId;

		public List<Attachment2> attachmentList;

		public ThreadInfo monitor = new ThreadInfo();
	}

	static public class Body {
		public String title;
		public CharSequence text;

		public String[] toList;
		public String[] ccList;
		public String[] bccList;

		public List<Attachment2> recipients = AndroidUtils.newArrayList();
	}
}
