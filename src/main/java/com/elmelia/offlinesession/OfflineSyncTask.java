/*
 * Runs as a background loop started as soon as the task is constructed. Each pass waits two
 * seconds, finds messages marked as delete-pending, removes their index and cache data, and then
 * clears the pending mark. Errors are logged and queued as pending errors instead of propagating.
 */
package com.elmelia.offlinesession;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.ContactMapper;
import com.elmelia.ExceptionInfo;
import com.elmelia.PendingErrors;
import com.elmelia.content.IndexAndCacheCleaner;
import com.elmelia.drafts.WakeupLoop;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class OfflineSyncTask extends WakeupLoop {

    protected OfflineMailboxMessageRepository pocStore = AppUtils.getPocManager();
    private IndexAndCacheCleaner contactStore = DependencyLocator.getInstance3(IndexAndCacheCleaner.class);

    public OfflineSyncTask() {
        start();
    }

    @Override
    public void doWork() {
        try {
            // The two-second pause runs on every pass, even when nothing is pending.
            AndroidUtils.sleepSeconds(2);
            List rows = pocStore.findDeletePending();
            if (AndroidUtils.isEmptyList(rows)) {
                return;
            }
            // Rows are mapped to the values that both the cache cleaner and the flag reset use.
            List ids = AndroidUtils.mapAll(rows, ContactMapper.pocNameValue);
            contactStore.deleteIndexAndCacheData(ids);
            // Cleared only after the data removal succeeds, so a failure leaves the rows pending
            // for the next pass.
            pocStore.setDeletePending(ids, false);
        } catch (Exception e) {
            // Any exception is recorded and swallowed, so one failing pass does not stop the loop.
            Track.it(e);
            PendingErrors.add(new ExceptionInfo(e));
        }
    }
}
