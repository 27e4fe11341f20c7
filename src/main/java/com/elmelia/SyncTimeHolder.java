/*
 * Records when the sync time last changed. markChanged stamps the current time under the lock,
 * then notifies SyncTimeChangeListener outside it.
 */
package com.elmelia;

import com.elmelia.utils.AppUtils;

import java.util.Date;

public class SyncTimeHolder {
    private Date lastChanged;

    public synchronized Date getLastChanged() {
        return lastChanged;
    }

    public void markChanged() {
        synchronized (this) {
            this.lastChanged = new Date();
        }

        SyncTimeChangeListener listener = AppUtils.getInstance(SyncTimeChangeListener.class);
        listener.onChanged();
    }
}
