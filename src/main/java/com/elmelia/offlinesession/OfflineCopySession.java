/*
 * Handles message moves and copies for the offline session, choosing between a local change, a
 * queued command and a direct server call. copyMessages looks at four facts: copy-only or
 * cross-account, offline mode, an offline source folder, and an outbox source. It applies the
 * change under FolderCounter.lock, keeps Trash archiving, spam training and tracking in step, and
 * marks the touched folders dirty. moveMessages covers the online path: it moves on the server,
 * then either flags spam moves for pending training or deletes the local records and index data.
 */
package com.elmelia.offlinesession;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.TaskFactory;
import com.jalnetor.fast.prototype.nav.customization.PeopleCache;
import com.elmelia.ContactMapper;
import com.elmelia.MailMessage;
import com.elmelia.PairKey;
import com.elmelia.SplitResult;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.cache2.TrackingOperations;
import com.elmelia.content.IndexAndCacheCleaner;
import com.elmelia.mail.FolderUtils;
import com.elmelia.partial.PartialAttachmentDao;
import com.elmelia.partial.PartialMessageDao;
import com.elmelia.poc.MessageRecord;
import com.elmelia.second.LocalFoldersProvider;
import com.elmelia.spam.SpamClassifier;
import com.elmelia.spam.SpamVerdict;

import java.util.List;

import javax.mail.MessagingException;

public class OfflineCopySession extends OfflineCommand {

    /**
     * Maps message uids to partial-message ids for archiving.
     */
    private PartialMessageDao partialHelper;
    private PartialAttachmentDao partialFolders;
    private IndexAndCacheCleaner contentHelper;
    /**
     * The offline session's hierarchy, which applies moves to the local store.
     */
    private LocalFoldersProvider queue;

    public OfflineCopySession(OfflineSession offlineSession) {
        super(offlineSession);

        queue = offlineSession.hierarchy;

        partialHelper = DependencyLocator.getInstance3(PartialMessageDao.class);
        partialFolders = DependencyLocator.getInstance3(PartialAttachmentDao.class);
        contentHelper = DependencyLocator.getInstance3(IndexAndCacheCleaner.class);
    }

    /**
     * Copy-only commands are only enqueued; moves go through enqueueAndFlag.
     */
    private void registerCommand(OfflineMoveCommand command, boolean isCopyOnly) {
        if (isCopyOnly) {
            DependencyLocator.getInstance3(OfflineQueue.class).enqueue(command);
        } else {
            DependencyLocator.getInstance3(OfflineQueue.class).enqueueAndFlag(command);
        }
    }

    /**
     * Only plain uids are archived. The move flag is true when messages go into Trash and false
     * when they leave it.
     */
    private void updatePartial(SplitResult result, boolean move) {
        List<String> ids = partialHelper.getIdsByUids(AndroidUtils.listOf(result.plainUids));
        partialFolders.archive(ids, move);
    }

    /*
     * Moves or copies messages locally, or queues the move for later.
     */
    public MailMessage copyMessages(String sourcePath, String targetPath, String[] uids, MailMessage m)
            throws MessagingException {
        // Splits the uids into groups such as plain, prefixed and remote; each branch below uses
        // only some of these groups.
        SplitResult result = PairKey.splitByPrefix(uids);

        // Despite its name, this holds every plain uid, not only spam ones, and every branch below
        // works on it.
        String[] spamUids = result.plainUids;

        // Runs before any branch, so PeopleCache hears about the spam move whether the move is
        // applied, queued or forwarded. The outbox branch is skipped here, as each per-uid call
        // it makes notifies PeopleCache itself.
        boolean movesFromOutbox = (!m.isCrossAccount()) && (!m.isCopyOnly) && !isOfflineMode()
                && !isOfflineFolder(sourcePath) && FolderUtils.isOutboxFolder(sourcePath);
        if (m.isSpamMove && !movesFromOutbox) {
            List addresses = AndroidUtils.mapAll(pocManager.findByIds(AndroidUtils.listOf(spamUids)),
                    ContactMapper.pocMailAddress);
            PeopleCache.getInstance().onMoveToSpam(addresses);
        }

        // Only same-account real moves enter this block; cross-account moves and copies fall
        // through to the queued command at the end.
        if ((!m.isCrossAccount()) && (!m.isCopyOnly)) {
            if (isOfflineMode()) {
                // Holding the lock keeps the local move, partial archiving, spam records and
                // tracking updates atomic with respect to other users of the lock.
                synchronized (FolderCounter.lock) {
                    queue.moveMessages(sourcePath, targetPath, result.plainUids);

                    // Trash as target is checked first, so a Trash-to-Trash move counts as a move
                    // into Trash.
                    if (FolderUtils.isTrashFolder(targetPath)) {
                        updatePartial(result, true);
                    } else if (FolderUtils.isTrashFolder(sourcePath)) {
                        updatePartial(result, false);
                    }

                    // Leaving the spam folder counts as a not-spam verdict: every moved message is
                    // recorded as Ham and the classifier is trained with it.
                    if (FolderUtils.isSpamFolder(account, sourcePath)) {
                        List<MessageRecord> spam = AndroidUtils.newArrayList();
                        for (String uid : spamUids) {
                            MessageRecord r = new MessageRecord();
                            // Plain uids must be numeric, since parseInt throws
                            // NumberFormatException otherwise, for example on "12a".
                            r.id = Integer.parseInt(uid);
                            r.spamUser = r.spamReason = SpamVerdict.Ham;
                            spam.add(r);
                        }

                        pocManager.runOnUiThread(spam);
                        SpamClassifier.trainList(AndroidUtils.listOf(spamUids), SpamVerdict.Ham);
                    }

                    // Tracking is given the remote uids, not the plain ones used above.
                    TrackingOperations.afterMovePop32(account, sourcePath, targetPath, result.remoteUids);
                }

                // Spam training for moves into spam happens after the lock is released.
                if (m.isSpamMove) {
                    SpamClassifier.trainListIfEnabled(AndroidUtils.listOf(spamUids), SpamVerdict.Spam, false);
                }

                // Both folders changed locally, so both are marked dirty.
                markDirty(sourcePath);
                markDirty(targetPath);

                return TaskFactory.moveTask();
            } else if (isOfflineFolder(sourcePath)) {
                OfflineMoveCommand command = new OfflineMoveCommand(account, sourcePath, targetPath, spamUids,
                        m.isSpamMove, m.targetEmail, m.isCopyOnly);
                synchronized (FolderCounter.lock) {
                    DependencyLocator.getInstance3(OfflineQueue.class).enqueueAndFlag(command);
                    TrackingOperations.afterDeleteByUser2(account, sourcePath, AndroidUtils.listOf(spamUids));
                }
                markDirty(sourcePath);

                return TaskFactory.moveTask();

            } else if (FolderUtils.isOutboxFolder(sourcePath)) {
                // A message in the device's Trash (the outbox) stays in the folder on its record,
                // as prepareFetch reads it: it moves from there.
                for (String uid : spamUids) {
                    // Each uid is moved again from the folder stored on its record, one call per
                    // uid; the per-uid results are dropped and one move task is returned.
                    copyMessages(pocManager.getFolder(uid), targetPath, new String[] { uid }, m);
                }
                return TaskFactory.moveTask();
            } else {
                // Plain online move: the server does the work and no folder is marked dirty here.
                return getInnerSession().move2(sourcePath, targetPath, spamUids, m);
            }
        }

        // Reached for copy-only or cross-account requests; these are always queued, whether online
        // or offline.
        OfflineMoveCommand command = new OfflineMoveCommand(account, sourcePath, targetPath, spamUids, m.isSpamMove,
                m.targetEmail, m.isCopyOnly);

        // Only an offline source folder needs its tracking updated under the lock.
        if (isOfflineFolder(sourcePath)) {
            synchronized (FolderCounter.lock) {
                registerCommand(command, m.isCopyOnly);
                TrackingOperations.afterDeleteByUser2(account, sourcePath, AndroidUtils.listOf(spamUids));
            }
        } else {
            registerCommand(command, m.isCopyOnly);
        }
        markDirty(sourcePath);
        return TaskFactory.moveTask();

    }

    /*
     * Moves messages on the server and updates the local cache.
     */
	public MailMessage moveMessages(String sourcePath, String targetPath,
			String[] uids, MailMessage m) throws MessagingException {
        // The server receives resolved uids, while the local bookkeeping below keeps using the
        // uids as given.
        String[] resolved = resolveStrings(uids);

        MailMessage res = getInnerSession().move2(sourcePath, targetPath, resolved, m);

        // With spam filtering on, spam moves keep their records, marked as moved and pending
        // training, so the classifier can still learn from them.
        if (m.isSpamMove && SpamClassifier.isEnabled()) {
            pocManager.setMoved(uids, true);
            pocManager.setPendingSpamTraining(uids, true);
            SpamClassifier.trainListIfEnabled(AndroidUtils.listOf(uids), SpamVerdict.Spam, true);
        } else {
            // Otherwise the local records and index or cache data are removed, since the server
            // now holds the messages elsewhere.
            pocManager.deleteByRawUidArray(account, resolved);
            contentHelper.deleteIndexAndCacheDataArray(uids);
            markDirty(sourcePath);
            markDirty(targetPath);
        }

        return res;
	}

}
