/*
 * Holds a mail message with its cache data type and a size the caller sets. The size is 0 until
 * setSize is called, and the cache uses it for its limit checks and its eviction target.
 */
package com.elmelia.offlinecache;

import com.elmelia.diag.GcTracker;

import java.util.Date;

import javax.mail.Message;
import javax.mail.MessagingException;

public class OfflineCacheData {
	public Message message;
	public int type;

	private int _size;

	public OfflineCacheData() {
        GcTracker.onCtor(this);
	}

	public OfflineCacheData(Message message) {
		this.message = message;
		// The one-argument form defaults to headers and content.
		this.type = OfflineCacheDataType.HeadersAndContent;
	}

	public OfflineCacheData(Message message, int type) {
		this.message = message;
		this.type = type;
	}

	public Date getSentDate() throws MessagingException {
		return message.getSentDate();
	}

	public int getSize() {
		return _size;
	}

	public void setSize(int value) {
		_size = value;
	}
}
