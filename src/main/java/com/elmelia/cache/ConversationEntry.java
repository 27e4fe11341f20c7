package com.elmelia.cache;

/**
 * The cached flags of one message of a conversation, by uid.
 */
public class ConversationEntry {
	public int uid;
	public boolean seen;
	public boolean flagged;
	public boolean answered;
}
