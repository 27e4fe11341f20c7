package com.elmelia.poc;

/**
 * Where stored messages are: account, server uid and Message-ID by row id.
 */
public class MessageReferences {
	public static class Entry {
		public String id;
		public String email;
		public String rawUid;
		public String messageId;
	}
}
