/*
 * Handles offline deletion by invalidating the tracking state of every folder that holds the given
 * messages, plus the outbox and drafts, and then marking those folders dirty. Prefixed uids are
 * rejected outright. The invalidation happens under FolderCounter.lock and the dirty marking after
 * it, and the result is a recover task for the original uids.
 */
package com.elmelia.offlinesession;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.TaskFactory;
import com.elmelia.MailMessage;
import com.elmelia.PairKey;
import com.elmelia.SplitResult;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.cache2.TrackingOperations;
import com.elmelia.mail.FolderUtils;

import java.util.List;

import javax.mail.MessagingException;

public class OfflineDeleteSession extends OfflineCommand {

    public OfflineDeleteSession(OfflineSession offlineSession) {
        super(offlineSession);
    }

    public MailMessage delete(String[] uids) throws MessagingException {

        SplitResult result = PairKey.splitByPrefix(uids);

        // Only plain uids are allowed; any prefixed uid aborts with a RuntimeException before
        // anything changes.
        if (AndroidUtils.isNotEmptyArray(result.prefixedUids)) {
            throw new RuntimeException("Unexpected");
        }

        List<String> affectedFolders;

        synchronized (FolderCounter.lock) {
            // The list returned by findFolderPathsForIds must be mutable, because outbox and
            // drafts are appended to it.
            affectedFolders = pocManager.findFolderPathsForIds(result.plainUids);
            affectedFolders.add(FolderUtils.OUTBOX_PATH);
            affectedFolders.add(FolderUtils.DRAFTS_PATH);

            for (String folder : affectedFolders) {
                TrackingOperations.invalidate2(account, folder);
            }
        }

        // Dirty marking runs after the lock is released, once per listed folder, and repeats for a
        // folder that appears more than once.
        for (String folder : affectedFolders) {
            markDirty(folder);
        }

        return TaskFactory.recoverTask(uids);
    }
}
