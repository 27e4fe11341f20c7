/*
 * Opens the message that a disposition report points to, always using the sent folder path and the
 * folder name looked up from that path. Before it launches the message screen, it records a
 * no-tracking reason for the message's raw uid.
 */
package com.elmelia.activity.messageactivity;

import android.content.Context;

import com.elmelia.cache2.TrackingOperations;
import com.elmelia.mail.FolderUtils;
import com.elmelia.models.FolderNames;
import com.elmelia.poc.MessageRecord;

public class DispositionReportOpener {

    public static void openMessageFromReport(Context context, MessageRecord message) {
        String account = message.account;
        String folderPath = FolderUtils.SENT_PATH;
        String folderName = FolderNames.getFolderNameByPath(folderPath);
        String uid = message.rawUid;
        // This is set before the launch, so the reason is already in place when the screen opens.
        TrackingOperations.setNoTrackingReason(uid, "disposition-report-opening");

        MessageActivity.launch(
                context,
                account,
                folderPath,
                folderName,
                uid,
                message.flagged,
                message.size,
                -1,
                -1
        );
    }

}
