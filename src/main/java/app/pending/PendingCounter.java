/*
 * Holds five pending-operation counts for one account under fixed string keys. It notifies
 * listeners through OnPendingCountersChanged when a set changes a value, or when fireChanged is
 * called directly. setCounter and getTotal touch the map under this object's monitor, and getTotal
 * sums the five counts.
 */
package app.pending;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;

import java.util.Map;

import events.OnPendingCountersChanged;

public class PendingCounter {

    private static String moveKey = "Move";
    private static String flagsKey = "Flags";
    private static String deleteKey = "Delete";
    private static String sentKey = "Sent";
    private static String draftsKey = "Drafts";

    private String accountName;
    private Map<String, Integer> counters = AndroidUtils.newHashMap();

    /**
     * Seeding every key with 0 keeps getTotal from unboxing a missing value.
     */
    public PendingCounter(String accountName) {
        this.accountName = accountName;
        counters.put(moveKey, 0);
        counters.put(flagsKey, 0);
        counters.put(deleteKey, 0);
        counters.put(sentKey, 0);
        counters.put(draftsKey, 0);
    }

    private void setCounter(String key, int value) {
        log("setCounter(%s, %s)", key, value);
        // The compare and put happen under the lock, but fireChanged runs after it, so listeners
        // are called without this monitor held. Setting a count to the value it already has
        // returns without notifying.
        synchronized (this) {
            if (AndroidUtils.equal(counters.get(key), value)) {
                return;
            }
            counters.put(key, value);
        }
        fireChanged();
    }

    private void log(String format, Object... values) {
        String category = "ConnectionManagement";
        // Skips formatting entirely when the category is off.
        if (Track.isDisabled(category)) {
            return;
        }
        String logLine = String.format(format, values);
        Track.me(category, "[PendingCounter][%s] %s", accountName, logLine);
    }

    public void fireChanged() {
        log("fireChanged()");
        OnPendingCountersChanged notifications = AndroidUtils.getDependency(OnPendingCountersChanged.class);
        notifications.onChanged();
    }

    /**
     * For example, 2 flags, 1 delete and 3 sent give 6.
     */
    public synchronized int getTotal() {
        int n = 0;

        n += counters.get(moveKey);
        n += counters.get(flagsKey);
        n += counters.get(deleteKey);
        n += counters.get(sentKey);
        n += counters.get(draftsKey);

        return n;
    }

    public void setDeleteCounter(int value) {
        setCounter(deleteKey, value);
    }

    public void setDraftsCounter(int value) {
        setCounter(draftsKey, value);
    }

    public void setFlagsCounter(int value) {
        setCounter(flagsKey, value);
    }

    public void setMoveCounter(int value) {
        setCounter(moveKey, value);
    }

    public void setSentCounter(int value) {
        setCounter(sentKey, value);
    }

}
