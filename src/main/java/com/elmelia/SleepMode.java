/*
 * Wraps one partial wake lock, created at construction, that keeps the CPU running; stayAwake
 * acquires it, and allowToSleep releases it only when this class has acquired it.
 */
package com.elmelia;

import android.content.Context;
import android.os.PowerManager;

import com.google.inject.Inject;

public class SleepMode {
	private PowerManager _powerManager;
	private PowerManager.WakeLock _wakelock;
    /**
     * Guards the release, so calling allowToSleep before any stayAwake does not release a lock
     * that is not held.
     */
    private boolean _acquired = false;
	
	@Inject
	public SleepMode(Context context) {
		_powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		_wakelock = _powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ElmeLia");
	}
	
	public synchronized void stayAwake() {
		_wakelock.acquire();
        _acquired = true;
	}
	
	public synchronized void allowToSleep() {
        if( _acquired ) {
		    _wakelock.release();
            _acquired = false;
        }
	}

}
