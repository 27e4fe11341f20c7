/*
 * Carries the uid and thread id read from a loaded message.
 */
package com.elmelia.activity.messageactivity.loading;

public class MessageLoadInfo {
	public String uid;
	public String threadId;
}
