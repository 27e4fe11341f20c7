package com.elmelia;

/**
 * Names one message of a folder by its uid.
 */
public class MessageId {
	public String uid;

	public MessageId(String uid) {
		this.uid = uid;
	}
}
