/*
 * Holds a snapshot of the offline cache preferences and refreshes it when the bus delivers a
 * prefs-change event. The constructor registers that listener and reads the preferences once. Each
 * later change rereads them first and only then fires a settings-change event, so listeners of
 * that event see the new values through the getters.
 */
package com.elmelia.offlinecache;

import com.google.inject.Inject;
import com.elmelia.GlobalEventBus;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.eventing.EventBusClient;
import com.elmelia.offlinecache.events.OnOfflineCachePrefsChange;
import com.elmelia.offlinecache.events.OnOfflineCacheSettingsChange;
import com.elmelia.preferences.Preferences;

public class OfflineCacheSettings {
    private boolean _enabled;
    private OfflineCacheLocation _location;
    /**
     * Held in bytes, not in the megabytes the preference uses.
     */
    private int _maxSize;
    private EventBusClient _bus;

    @Inject
    public OfflineCacheSettings(GlobalEventBus bus) {
        GcTracker.onCtor(this);
        _bus = new EventBusClient(bus);
        _bus.add(new OnOfflineCachePrefsChange() {
            @Override
            public void onChange() {
                OfflineCacheSettings.this.onPrefsChange();
            }
        });

        readPrefs();
    }

    public void onPrefsChange() {
        Track.it("[OfflineCacheSettings] onPrefsChange", "Cache");

        readPrefs();

        Track.it("[OfflineCacheSettings] fire onChange", "Cache");

        _bus.fire(OnOfflineCacheSettingsChange.class).onChange();
    }

    public boolean isCacheEnabled() {
        return _enabled;
    }

    public OfflineCacheLocation getLocation() {
        return _location;
    }

    public int getMaxSize() {
        return _maxSize;
    }

    private void readPrefs() {
        Preferences prefs = Preferences.get();
        // The enabled flag does not come from preferences; it is set true on every read.
        _enabled = true;
        _location = prefs.cacheLocation;
        // Converts megabytes to bytes by multiplying by 1024 twice, so a preference of 50 gives
        // 52,428,800.
        _maxSize = prefs.cacheMaxSize * 1024 * 1024;
    }

}
