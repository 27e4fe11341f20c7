/*
 * A queued move or copy of messages between folders, possibly across accounts, stored as one row
 * by OfflineMoveCommandRepository.
 */
package com.elmelia.offlinesession;

import app.reflect.FieldLabel;

import com.jalnetor.database.repository.SimpleRecord;
import com.elmelia.utils.AppUtils;

public class OfflineMoveCommand extends SimpleRecord {
    /**
     * Not bound by the repository, so it exists only in memory.
     */
    public Exception error;

    /**
     * Used by the repository, which fills the fields from a cursor.
     */
    public OfflineMoveCommand() {

    }

    /**
     * Written both by bindValues and on its own through updateAllocatedMessageId.
     */
    @FieldLabel("allocatedMessageId")
    public String allocatedMessageId;

    public String email;

    public String[] uids;
    public String sourcePath;
    public String targetPath;
    public boolean isSpamMove;

    public String targetEmail;
    public boolean isCopyOnly;

    public boolean isValid() {
        // The result comes from AppUtils.notEquals on the source and target account emails.
        return AppUtils.notEquals(email, targetEmail);
    }

    public OfflineMoveCommand(String email, String sourcePath, String targetPath, String[] uids, boolean isSpamMove,
                              String targetEmail, boolean isCopyOnly) {
        this.email = email;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.uids = uids;
        this.isSpamMove = isSpamMove;
        this.targetEmail = targetEmail;
        this.isCopyOnly = isCopyOnly;
    }
}
