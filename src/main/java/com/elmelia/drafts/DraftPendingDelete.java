/*
 * A queued server-side deletion of a draft copy, identified by uid or Message-ID, with two
 * retry-state flags.
 */
package com.elmelia.drafts;

import com.jalnetor.database.repository.SimpleRecord;

public class DraftPendingDelete extends SimpleRecord {

	public String accountEmail;
	public String path;
	public String remoteUid;
	public String messageId;
	public boolean isNetworkError;
	public boolean isPermanentError;

}
