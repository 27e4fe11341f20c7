/*
 * Applies flag changes (seen, flagged, answered) for the offline session and replays queued flag
 * changes to the server later. updateFlag splits uids into prefixed, plain and remote groups:
 * prefixed uids get their tracking copied and are flagged both locally and in the session, plain
 * uids update the local store under FolderCounter.lock, and remote uids update only the session.
 * For plain uids, updateLocalFlags either applies the flags at once (offline mode) or records them
 * as pending and schedules the play commands. replayPendingFlags sends those pending entries to
 * the server folder by folder.
 */
package com.elmelia.offlinesession;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ArrayUtils2;
import com.jalnetor.commons.utils.TaskFactory;
import com.jalnetor.commons.utils.TaskFactory2;
import com.elmelia.FlagsTrace;
import com.elmelia.MailMessage;
import com.elmelia.PairKey;
import com.elmelia.SplitResult;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.cache2.TrackingOperations;
import com.elmelia.mail.FolderUtils;
import com.elmelia.poc.MessageFilter;
import com.elmelia.preferences.Preferences;
import com.elmelia.utils.AppUtils;

import java.util.List;
import java.util.Map;

import javax.mail.Flags;
import javax.mail.MessagingException;

public class OfflineFlagSession extends OfflineCommand {

    public OfflineFlagSession(OfflineSession offlineSession) {
        super(offlineSession);
    }

    public MailMessage updateFlag(String folder, String[] uids, Flags.Flag flag, boolean value, MailMessage m)
            throws MessagingException {
        FlagsTrace.log("Offline session. updateFlag", account, folder, uids, flag, value);

        // Paired with exit in the finally block, so the trace stays balanced on early returns and
        // exceptions.
        FlagsTrace.enter();
        try {
            // A skipped folder goes straight to the server, but only while online; offline it
            // falls through to the local handling.
            if (shouldSkip(folder) && (!isOfflineMode())) {
                return getInnerSession().updateFlag2(folder, uids, flag, value, m);
            }

            SplitResult result = PairKey.splitByPrefix(uids);

            if (!AndroidUtils.isEmptyArray(result.prefixedUids)) {
                // Tracking is copied from prefixed to resolved uids before any flag changes.
                TrackingOperations.copyTrackings(result.prefixedUids, result.resolvedUids);
                setLocalFlags(result.prefixedUids, flag, value);
                setFlagsInSession(folder, result.resolvedUids, flag, value);
            }

            if (!AndroidUtils.isEmptyArray(result.plainUids)) {
                // Read once, outside the lock, and passed down to the local store.
                boolean isConversationMode = Preferences.getCurrent().isConversationMode;

                synchronized (FolderCounter.lock) {
                    updateLocalFlags(folder, result.plainUids, flag, value, m.serverOnly, isConversationMode);
                    for (String uid : result.plainUids) {
                        // Each plain uid gets its own tracking update inside the same lock as the
                        // local flag change.
                        TrackingOperations.afterUpdateFlagsByUser2(account, folder, uid, flag, value);
                    }
                }
            }

            setFlagsInSession(folder, result.remoteUids, flag, value);

            markDirty(folder);

            // The task reports every uid from the request, whatever group it was handled in.
            return TaskFactory.updateFlagTask(result.allUids, flag, value);
        } finally {
            FlagsTrace.exit();
        }
    }

    public void replayPendingFlags() throws MessagingException {
        MessageFilter[] messages = pocManager.findPendingFlagEntries(account);

        // The counter is set to the number of pending entries before the replay and reset to 0
        // afterwards. If a server call throws, the counter stays at the old count and
        // updatePendingFlags is skipped, so the entries remain pending.
        AppUtils.getRuleFor(account).setFlagsCounter(AndroidUtils.lengthOfObjects(messages));

        Map<String, List<MessageFilter>> folders = MessageFilter.groupByHeader(messages);

        for (String folder : folders.keySet()) {
            List<MessageFilter> list = folders.get(folder);

            // Flag and value pairs are replayed in a fixed order, setting before clearing for each
            // flag, with one server call per non-empty group.
            replayFlag(folder, list, Flags.Flag.SEEN, true);
            replayFlag(folder, list, Flags.Flag.SEEN, false);
            replayFlag(folder, list, Flags.Flag.FLAGGED, true);
            replayFlag(folder, list, Flags.Flag.FLAGGED, false);
            replayFlag(folder, list, Flags.Flag.ANSWERED, true);
            replayFlag(folder, list, Flags.Flag.ANSWERED, false);
        }

        pocManager.updatePendingFlags(messages);

        AppUtils.getRuleFor(account).setFlagsCounter(0);

    }

    private String[] replayFlag(String folder, List<MessageFilter> list, Flags.Flag flag, boolean value)
            throws MessagingException {
        String[] uids = collectUids(list, flag, value);

        MailMessage request = new MailMessage();
        // A fresh request that is not server-only is built for every flag and value pair.
        request.serverOnly = false;

        // No server call is made when no entry matches.
        if (uids.length != 0) {
            updateServerFlag(folder, uids, flag, value, request);
        }

        return uids;
    }

    private String[] collectUids(List<MessageFilter> list, Flags.Flag flag, boolean value) throws MessagingException {
        List<String> uids = AndroidUtils.newArrayList();

        for (MessageFilter f : list) {
            // Each flag is matched on its own pair of fields: SEEN on isNew and seen, FLAGGED on
            // pending and hasAttachment, ANSWERED on isMarked and isDraft. An entry with isNew
            // true and seen false is collected only for the SEEN/false call.
            if ((flag == Flags.Flag.SEEN) && (f.isNew) && (f.seen == value)) {
                uids.add("" + f.uid);
            } else if ((flag == Flags.Flag.FLAGGED) && (f.pending) && (f.hasAttachment == value)) {
                uids.add("" + f.uid);
            } else if ((flag == Flags.Flag.ANSWERED) && (f.isMarked) && (f.isDraft == value)) {
                uids.add("" + f.uid);
            }
        }

        // Uids are converted to strings before the server call, which then resolves them again.
        return ArrayUtils2.toStringArray(uids);
    }

    private void setLocalFlags(String[] uids, Flags.Flag flag, boolean value) throws MessagingException {
        AppUtils.setMessageFlags(uids, flag, value);
    }

    private MailMessage updateServerFlag(String folder, String[] uids, Flags.Flag flag, boolean value,
            MailMessage request) throws MessagingException {
        // Uids are resolved before they reach the inner session, as the caller passes raw ids.
        uids = resolveStrings(uids);
        return getInnerSession().updateFlag2(folder, uids, flag, value, request);
    }

    private void updateLocalFlags(String folder, String[] uids, Flags.Flag flag, boolean value, boolean exec,
            boolean isConversationMode) {
        // If any folder condition holds, flags become pending only when canUse allows the folder
        // for the serverOnly value passed in as exec, or when it is the outbox or archive;
        // otherwise nothing changes.
        if (isFolderP() || isSpecialFolder() || hasFolderFlag() || isForceOnline()) {
            if (canUse(folder, exec) || FolderUtils.isOutboxFolder(folder) || FolderUtils.isArchiveFolder(folder)) {
                // Proceed and update flags.
            } else {
                return;
            }
        } else if (isOfflineMode()) {
            // Offline mode applies the flags and notifies at once, without pending state or a
            // replay.
            applyFlagsLocally(uids, flag, value, isConversationMode);
            return;
        } else {
            // Any other case is treated as a state that should not occur and throws.
            throw new RuntimeException("Unexpected " + this.folder);
        }

        Track.it("schedule updateFlagAndMarkAsPending. " + Thread.currentThread().getId(), "Sql");
        markFlagsPending(uids, flag, value, isConversationMode);

        // The counter is refreshed from the database count, not incremented, so it matches the
        // stored pending entries.
        int count = pocManager.countPendingFlags(account);
        AppUtils.getRuleFor(account).setFlagsCounter(count);

        // Runs asynchronously; this method returns before the pending flags are sent.
        getChannels().executeAsync(TaskFactory2.createPlayCommands());
    }

    private void markFlagsPending(String[] uids, Flags.Flag flag, boolean value, boolean isConversationMode) {
        // Unlike applyFlagsLocally, this calls setFlags without the notify variant.
        pocManager.setFlags(uids, flag, value, isConversationMode);
	}

    private void applyFlagsLocally(String[] uids, Flags.Flag flag, boolean value, boolean isConversationMode) {
        pocManager.setFlagsAndNotify(uids, flag, value, isConversationMode);
	}

}
