/*
 * Persists OfflineMoveCommand rows in the MoveCommands table. The uid array is stored as one
 * comma-joined string and split again on read, so a uid that contains a comma comes back as
 * several uids. readEntity reads columns by position in the order given by COLUMNS. bindValues
 * writes every field except id, and updateAllocatedMessageId changes that one column for a given
 * row id.
 */
package com.elmelia.offlinesession;

import com.jalnetor.database.repository.DefaultRepository;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;

public class OfflineMoveCommandRepository extends DefaultRepository<OfflineMoveCommand> {
	@Override
	protected String[] columnNames() {
		// COLUMNS is read through the private alias interface, which inherits it.
		return OfflineMoveColumnsAlias.COLUMNS;
	}

	@Override
	protected String tableName() {
		return "MoveCommands";
	}

	@Override
	protected OfflineMoveCommand readEntity(CursorReader r) {
		OfflineMoveCommand item = new OfflineMoveCommand();
        item.id = r.readInt();
        item.email = r.readString();
        // Reverses the join in bindValues.
        item.uids = StringUtils.split(r.readString(), ",");
        item.sourcePath = r.readString();
        item.targetPath = r.readString();
        // The default passed is the field's current value, false for a new command.
        item.isSpamMove = r.readBoolean(item.isSpamMove);
        item.targetEmail = r.readString();
        item.allocatedMessageId = r.readString();
        item.isCopyOnly = r.readBoolean(item.isCopyOnly);
        return item;
    }

    @Override
    protected void bindValues(QueryBuilder w, OfflineMoveCommand item) {
        // The id column is not bound here.
        w.put(OfflineMoveColumns.EMAIL, item.email) //
        .put(OfflineMoveColumns.UIDS, StringUtils.join(item.uids, ",")) //
        .put(OfflineMoveColumns.SOURCE_PATH, item.sourcePath) //
        .put(OfflineMoveColumns.TARGET_PATH, item.targetPath) //
        .put(OfflineMoveColumns.IS_SPAM_MOVE, item.isSpamMove) //
        .put(OfflineMoveColumns.TARGET_EMAIL, item.targetEmail) //
        .put(OfflineMoveColumns.ALLOCATED_MESSAGE_ID, item.allocatedMessageId) //
        .put(OfflineMoveColumns.IS_COPY_ONLY, item.isCopyOnly); //
    }

    public void updateAllocatedMessageId(int id, String allocatedMessageId) {
        // Updates only the allocated message id column of the row whose id matches.
        tableQuery().set(OfflineMoveColumns.ALLOCATED_MESSAGE_ID, allocatedMessageId).whereEquals(OfflineMoveColumns.ID, id).execute();
    }

    private interface OfflineMoveColumnsAlias extends OfflineMoveColumns {
    }
}
