/*
 * Applies a user's spam or not-spam verdict to the plain uids of a request. It updates the records
 * that findBySpamClass returns for those uids and the verdict, trains the classifier, saves the
 * records, reclassifies them in their folder and marks the folder dirty. When no record matches,
 * nothing changes, and it always returns a copy task for the request.
 */
package com.elmelia.offlinesession;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.TaskFactory;
import com.elmelia.ContactMapper;
import com.elmelia.MailMessage;
import com.elmelia.PairKey;
import com.elmelia.SplitResult;
import com.elmelia.poc.MessageRecord;
import com.elmelia.spam.ClassifyTarget;
import com.elmelia.spam.SenderLookup;
import com.elmelia.spam.SpamClassifier;
import com.elmelia.spam.SpamVerdict;

import java.util.List;

public class OfflineSpamSession extends OfflineCommand {

    public OfflineSpamSession(OfflineSession offlineSession) {
        super(offlineSession);
    }

    public MailMessage markSpam(MailMessage request) {
        String folder = request.folder;
        SplitResult result = PairKey.splitByPrefix(request.uids);
        String[] uids = result.plainUids;
        SpamVerdict spam = request.spamVerdict;
        SenderLookup lookup = DependencyLocator.getInstance3(SenderLookup.class);
        List<MessageRecord> records = pocManager.findBySpamClass(AndroidUtils.listOf(uids), spam);
        if (records.size() != 0) {
            for (MessageRecord record : records) {
                // spamReason is set before aggregate runs, so the recomputed spamUser already
                // includes the new verdict.
                record.spamReason = spam;
                record.spamUser = SpamClassifier.aggregate(record);
                // For a not-spam verdict, the sender addresses are preloaded into the lookup.
                if (request.spamVerdict == SpamVerdict.Ham) {
                    lookup.preload(record.fromAddresses);
                }
            }

            // The classifier is trained on the records' id text, not on the uids from the request.
            List<String> keys = AndroidUtils.mapAll(records, ContactMapper.pocIdText);

            SpamClassifier.trainList(keys, request.spamVerdict);
            pocManager.runOnUiThread(records);
            spamClassify(folder, AndroidUtils.mapAll(records, ContactMapper.pocIdentity), ClassifyTarget.Actual, spam);
            markDirty(folder);
        }

        return TaskFactory.copyTask(request);
    }

}
