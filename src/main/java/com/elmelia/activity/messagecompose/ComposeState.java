/*
 * Mutable state of one compose session: attachments, change and sending flags, and the drafts and
 * outbox name pairs, which are created on construction.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.StringPair;
import com.elmelia.models.Attachment2;

import java.util.ArrayList;

public final class ComposeState {
	public int attachmentCount;
	public ArrayList<Attachment2> attachments;
	public boolean hasChanges;
	public boolean isSending;
	public static class Mailboxes {
		public StringPair drafts = new StringPair();
		public StringPair outbox = new StringPair();
	}
	public Mailboxes mailboxes = new Mailboxes();
}
