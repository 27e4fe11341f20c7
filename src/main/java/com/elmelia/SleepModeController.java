/*
 * Keeps the wake lock in step with the stayAwake preference. onApplicationStart applies the
 * preference once. A preferences-changed listener, registered on the global bus at construction,
 * reapplies it only when the value differs from the one last applied.
 */
package com.elmelia;

import com.google.inject.Inject;
import com.elmelia.preferences.Preferences;

public class SleepModeController {
	private SleepMode _sleepMode;
    /**
     * Last applied stayAwake value; it is false until setSleepMode first runs.
     */
    private boolean _currentStayAwake;
    private GlobalEventBus _bus;

	@Inject
	public SleepModeController(SleepMode sleepMode, GlobalEventBus bus) {
		_sleepMode = sleepMode;
        _bus = bus;

        bindToBus();
	}

    private void bindToBus() {
        _bus.add(new OnPreferencesChanged() {
            @Override
            public void onChanged() {
                onPreferencesChanged();
            }
        });
    }

    public void onApplicationStart() {
        setSleepMode();
	}

    protected void onPreferencesChanged() {
        if( changed() ) {
            setSleepMode();
        }
    }

    private boolean changed() {
        // XOR of two booleans is true only when they differ, for example when the preference is
        // true and the last applied value is false.
        return getPrefs().stayAwake ^ _currentStayAwake;
    }

    private void setSleepMode() {
        if( getPrefs().stayAwake ) {
            _sleepMode.stayAwake();
        } else {
            _sleepMode.allowToSleep();
        }

        _currentStayAwake = getPrefs().stayAwake;
    }

    private Preferences getPrefs() {
        return Preferences.get();
    }
}
