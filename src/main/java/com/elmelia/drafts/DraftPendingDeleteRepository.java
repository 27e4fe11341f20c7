/*
 * Persists DraftPendingDelete rows in the DraftsPendingDelete table. It also provides the queries
 * PendingDeleteManager needs: the retryable rows, bulk setting or clearing of the two error flags,
 * and the uids queued for an account.
 */
package com.elmelia.drafts;

import com.jalnetor.database.repository.DefaultRepository;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.Readers;

import java.util.List;

import mail.keys.RemoteMessageFields;

public class DraftPendingDeleteRepository extends DefaultRepository<DraftPendingDelete> {

	private interface Columns extends RemoteMessageFields {
	}

	@Override
	protected String tableName() {
		return "DraftsPendingDelete";
	}

	@Override
	protected void bindValues(QueryBuilder q, DraftPendingDelete p) {
		q.put("email", p.accountEmail).put("path", p.path).put("remoteUid", p.remoteUid).put("messageId", p.messageId)
				.put("isNetworkError", p.isNetworkError).put("isPermanentError", p.isPermanentError);
	}

	@Override
	protected DraftPendingDelete readEntity(CursorReader c) {
		DraftPendingDelete p = new DraftPendingDelete();

		p.id = c.readInt();
		p.accountEmail = c.readString();
		p.path = c.readString();
		p.remoteUid = c.readString();
		p.messageId = c.readString();
		p.isNetworkError = c.readBoolean(p.isNetworkError);
		p.isPermanentError = c.readBoolean(p.isPermanentError);

		return p;
	}

	@Override
	protected String[] columnNames() {
		return RemoteMessageFields.ALL_KEYS;
	}

	/**
	 * Sets the flag only on rows whose id is among the selected entities; processPending uses this
	 * to park a failed group.
	 */
	public void markNetworkError(List<DraftPendingDelete> selected, boolean flag) {
		tableQuery().set("isNetworkError", flag).whereIn("id", idsOf(selected)).update();
	}

	public void markPermanentError(List<DraftPendingDelete> selected, boolean flag) {
		tableQuery().set("isPermanentError", flag).whereIn("id", idsOf(selected)).update();
	}

	/**
	 * Has no where clause, so it resets every row and makes all network-failed entries eligible
	 * again.
	 */
	public void clearNetworkErrors() {
		tableQuery().set("isNetworkError", Boolean.FALSE).update();
	}

	public void clearPermanentErrors() {
		tableQuery().set("isPermanentError", Boolean.FALSE).update();
	}

	/**
	 * Returns only rows with neither flag set, so a row flagged after a failure stays out of
	 * processPending until its flag is cleared.
	 */
	public List<DraftPendingDelete> listPending() {
		QueryBuilder q = newSelect();
		Boolean no = Boolean.FALSE;
		return q.where("isNetworkError", no).where("isPermanentError", no).list();
	}

	/**
	 * Includes rows in any error state. DraftsFolderSync counts these uids as local, so queued
	 * server copies are not imported back.
	 */
	public List<String> listRemoteUids(String accountEmail) {
		return newSelect().select("remoteUid").where("email", accountEmail).readList(Readers.STRING);
	}
}
