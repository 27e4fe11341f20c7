/*
 * Refreshes per-account pending counters. Flag and delete counts come from the repository that
 * AppUtils.getPocManager returns, and sent counts come from the SentUploadQueue folder. Each count
 * is written into the PendingCounter that AppUtils.getRuleFor gives for the email.
 */
package app.pending;

import com.elmelia.AccountHelper;
import com.elmelia.models.FolderType;
import com.elmelia.models.MessageFolder;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class CounterSync {

    public static void refreshCounters() {
        OfflineMailboxMessageRepository pocManager = AppUtils.getPocManager();

        List<String> emails = AccountHelper.getEmailList();

        // All flag counters are set before any delete counter. Each setter notifies listeners only
        // when its value changes.
        for (String email : emails) {
            int n = pocManager.countPendingFlags(email);

            PendingCounter counter = AppUtils.getRuleFor(email);
            counter.setFlagsCounter(n);
        }

        for (String email : emails) {
            int n = pocManager.countPendingDeletes(email);

            PendingCounter counter = AppUtils.getRuleFor(email);
            counter.setDeleteCounter(n);
        }

        refreshSentCounters(emails);
    }

    /**
     * Updates only the sent counters, and for the protocol accounts rather than the full email
     * list.
     */
    public static void refreshOutgoingCounters() {
        List<String> emails = AccountHelper.getProtocolAccounts();
        refreshSentCounters(emails);
    }

    private static void refreshSentCounters(List<String> emails) {
        MessageFolder folder = AppUtils.getAccountsModel().getFolder(FolderType.SentUploadQueue);

        for (String email : emails) {
            int n = folder.countMatching(email);

            PendingCounter counter = AppUtils.getRuleFor(email);
            counter.setSentCounter(n);
        }
    }

}
