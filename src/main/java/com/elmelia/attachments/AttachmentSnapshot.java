/*
 * Records an attachment's database id, cached flag and local path so that a later copy of the same
 * attachment can be compared with it. isSame reports whether the cached flag and the path still
 * match.
 */
package com.elmelia.attachments;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.UnexpectedException;
import com.elmelia.models.Attachment2;

public class AttachmentSnapshot {
    public int id;
    public boolean completed;
    public String filePath;

    public static AttachmentSnapshot fromAttachment(Attachment2 a) {
        AttachmentSnapshot s = new AttachmentSnapshot();
        s.id = a.databaseId;
        s.completed = a.cached;
        s.filePath = a.localPath;
        return s;
    }

    public static boolean isSame(AttachmentSnapshot s, Attachment2 a) {
        // Two nulls count as the same; exactly one null counts as a change.
        if (s == null && a == null) {
            return true;
        }

        if (s == null || a == null) {
            return false;
        }

        // Comparing a snapshot with an attachment of a different id is treated as a caller error
        // and throws instead of returning false.
        if (AndroidUtils.notEqual(s.id, a.databaseId)) {
            throw new UnexpectedException(String.format("%s, %s", s.id, a.databaseId));
        }

        if (AndroidUtils.notEqual(s.completed, a.cached)) {
            return false;
        }

        if (AndroidUtils.notEqual(s.filePath, a.localPath)) {
            return false;
        }

        return true;
    }
}
