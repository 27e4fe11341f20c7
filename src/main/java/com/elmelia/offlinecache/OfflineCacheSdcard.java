/*
 * Watches external-storage broadcasts and keeps an unmounted flag that isEjected reports. start
 * must be called with a Context before any event can arrive; it registers a receiver for the
 * mount, unmount, scanner and eject actions. onReceiveBroadcast drops events for other paths and
 * maps each remaining action to a pair of flags for rebake, which updates the stored value.
 */
package com.elmelia.offlinecache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import com.google.inject.Inject;
import com.elmelia.GlobalEventBus;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;

/**
 * Class to talk to SDCard
 */
public class OfflineCacheSdcard {
    private BroadcastReceiver _broadcastReceiver;

    /**
     * Starts false, becomes true after an unmount or eject event, and becomes false again after a
     * scanner start or finish event.
     */
    private boolean _unmounted;

    @Inject
    public OfflineCacheSdcard(GlobalEventBus bus) {
        GcTracker.onCtor(this);
    }

    public void start(Context context) {
        Track.it("[Sdcard] register broadcast receiver", "Sdcard");
        _broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                OfflineCacheSdcard.this.onReceiveBroadcast(intent);
            }
        };
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file URI for the volume, and an IntentFilter with no data
        // scheme does not match intents that carry data, so the "file" scheme is needed for any of
        // these actions to arrive.
        intentFilter.addDataScheme("file");

        context.registerReceiver(_broadcastReceiver, intentFilter);
    }

    private void onReceiveBroadcast(Intent intent) {
        Track.it("[Sdcard] onReceiveBroadcast", "Sdcard");
        String action = intent.getAction();

        Uri uri = intent.getData();
        String path = uri.getPath();
        String root = getSdcardPath();

        Track.it("[Sdcard] action: " + action, "Sdcard");
        Track.it("[Sdcard] mounted path: " + path, "Sdcard");
        Track.it("[Sdcard] sdcard path: " + root, "Sdcard");

        // Events whose URI path differs from the storage path, ignoring case, are dropped.
        if (!path.equalsIgnoreCase(root)) {
            return;
        }

        // Unmount and eject both set the flag true, while scanner start and finish set it false; a
        // mounted action matches no branch and leaves the flag as it was.
        if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            rebake(true, false);
        } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
            rebake(false, true);
        } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
            rebake(false, false);
        } else if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
            rebake(true, false);
        }
    }

    private void rebake(boolean unmounted, boolean scanning) {
        if (unmounted != _unmounted) {
            _unmounted = unmounted;
        }
    }

    public boolean isEjected() {
        return _unmounted;
    }

    /**
     * The primary external storage directory; broadcasts are compared against this path.
     */
    public String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
