/*
 * Holds the parameters of one message load. A non-null uri selects reading a MIME stream;
 * otherwise the account selects a local or remote load.
 */
package com.elmelia.activity.messageactivity.loading;

import android.net.Uri;

import com.elmelia.IndexState;

public class MessageLoadRequest {

	public String account;
	public String folder;
	public boolean loadBody;
	public Uri uri;
	public boolean loadHeaders;
	/**
	 * Defaults to -1 when no message number is given.
	 */
	public int msgNo = -1;
	public String messageId;
	public int uid;
	public boolean markSeen;
	public boolean loadAttachments;
	public IndexState settings;

}
