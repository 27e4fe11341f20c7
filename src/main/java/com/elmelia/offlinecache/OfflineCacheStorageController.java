/*
 * Keeps the offline cache store in line with the settings by running repair passes on background
 * threads. A pass starts once at construction, on each settings change that alters the location,
 * and on each card-inject event. Every pass locks _repairQueue, so passes run one at a time; each
 * asks the dispatcher to synchronize parts for the current location and shrink to the maximum size
 * between beginMaintenance and endMaintenance. _repairThreads counts started passes and is lowered
 * under the instance lock on success or on IOException.
 */
package com.elmelia.offlinecache;

import com.google.inject.Inject;
import com.elmelia.GlobalEventBus;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.eventing.EventBusClient;
import com.elmelia.offlinecache.events.OfflineCacheSdcardListener;
import com.elmelia.offlinecache.events.OnOfflineCacheSettingsChange;

import java.io.IOException;

public class OfflineCacheStorageController {
    private EventBusClient _bus;
    private OfflineCacheSettings _settings;
    private OfflineCacheLocation _location;
    /**
     * Used only as a lock that makes repair passes run one after another.
     */
    private Object _repairQueue = new Object();
    /**
     * Passes started but not yet finished; read and written under the instance lock.
     */
    private int _repairThreads;
    private OfflineCacheDispatcher _cache;

    @Inject
    public OfflineCacheStorageController(final GlobalEventBus bus, OfflineCacheSettings settings, OfflineCacheDispatcher cache) {
        GcTracker.onCtor(this);
        // The instance lock is held while the bus listeners are bound, so a synchronized handler
        // that is called in the meantime waits until _location is set and the first repair has
        // started.
        synchronized (this) {
            _bus = new EventBusClient(bus);
            _settings = settings;
            _cache = cache;
            bindToBus();

            _location = _settings.getLocation();

            onStart();
        }
    }

    public synchronized void onStart() {
        startStorageRepair();
    }

    private void bindToBus() {
        _bus.add(new OnOfflineCacheSettingsChange() {
            @Override
            public void onChange() {
                OfflineCacheStorageController.this.handleSettingsChange();
            }
        });

        _bus.add(new OfflineCacheSdcardListener() {
            @Override
            public void onEject() {
                OfflineCacheStorageController.this.handleSdcardEject();
            }

            @Override
            public void onInject() {
                OfflineCacheStorageController.this.handleSdcardInject();
            }
        });
    }

    public synchronized void handleSettingsChange() {
        Track.it("[OfflineCacheStorageController] handleSettingsChange", "Cache");

        // Only a location change starts a repair; a change to the maximum size alone does not.
        if (_location != _settings.getLocation()) {
            _location = _settings.getLocation();
            Track.it("[OfflineCacheStorageController] new location is " + _location, "Cache");
            startStorageRepair();
        }
    }

    public synchronized void handleSdcardInject() {
        Track.it("[OfflineCacheStorageController] handleSdcardInject", "Cache");
        startStorageRepair();
    }

    public synchronized void handleSdcardEject() {
        Track.it("[OfflineCacheStorageController] handleSdcardEject", "Cache");
    }

    private void startStorageRepair() {
        // Every caller holds the instance lock at this point, so the increment never races the
        // decrements below.
        _repairThreads += 1;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A second pass started while this one runs blocks here until this one ends.
                synchronized (_repairQueue) {
                    try {
                        doStorageRepair();
                        onStorageRepairSucceed();
                    } catch (IOException e) {
                        Track.it("[OfflineCacheStorageController] doStorageRepair failed: " + e, "Cache");
                        // The counter is changed under the instance lock, the same lock
                        // onStorageRepairSucceed takes.
                        synchronized (OfflineCacheStorageController.this) {
                            _repairThreads -= 1;
                        }
                    }
                }
            }
        });
        thread.start();
    }

    private void doStorageRepair() throws IOException {
        Track.it("[OfflineCacheStorageController] doStorageRepair =>", "Cache");

        // Settings are read again here instead of using _location, so a pass uses the values
        // current when it actually runs.
        OfflineCacheLocation location = _settings.getLocation();
        int maxSize = _settings.getMaxSize();

        // endMaintenance in finally runs even when synchronizeParts or shrinkToSize throws.
        _cache.beginMaintenance();
        try {
            _cache.synchronizeParts(location);

            // maxSize is in bytes, as converted by OfflineCacheSettings.
            _cache.shrinkToSize(maxSize);
        } finally {
            _cache.endMaintenance();
        }

        Track.it("[OfflineCacheStorageController] doStorageRepair <=", "Cache");
    }

    public synchronized void onStorageRepairSucceed() {
        // Each successful pass lowers the count, so zero means no started pass is still pending.
        _repairThreads -= 1;
        if (_repairThreads == 0) {
        }
    }

}
