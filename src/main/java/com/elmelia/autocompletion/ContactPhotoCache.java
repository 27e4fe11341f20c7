/*
 * Singleton cache of contact photos keyed by contact id and filled asynchronously. getPhoto
 * returns a cached bitmap or the caller's default, and on a miss enqueues a PhotoLoadTask on the
 * shared ImageLoadQueue. The task later calls storePhoto from the worker thread, which caches the
 * result and reruns the registered callbacks. Map access is synchronized on the instance because
 * lookups and stores come from different threads.
 */
package com.elmelia.autocompletion;

import android.graphics.Bitmap;

import app.tasks.WeakRunnableNotifier;

import com.jalnetor.ui.Lazy;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.activity.messageslist.MessageListDiagnostics;
import com.elmelia.contacts.ContactInfo;
import com.elmelia.eventing.EventBus2;

import java.util.Map;

public class ContactPhotoCache {
    /**
     * Once the map holds this many entries, the next store clears it entirely instead of evicting
     * one entry.
     */
    private static final int MAX_SIZE = 50;
    /**
     * A key mapped to null records a load that produced no photo, so getPhoto answers with the
     * default and does not reload.
     */
    private Map<Integer, Bitmap> bitmaps = AndroidUtils.newHashMap();
    private ImageLoadQueue loader;
    private WeakRunnableNotifier callbacks = new WeakRunnableNotifier();

    private ContactPhotoCache() {
        // The queue comes from DependencyLocator, so all photo loads share its worker thread.
        loader = DependencyLocator.getInstance3(ImageLoadQueue.class);
    }

    private synchronized void cachePhoto(ContactInfo id, Bitmap bitmap) {
        if (bitmaps.size() >= MAX_SIZE) {
            bitmaps.clear();
        }
        bitmaps.put(id.id, bitmap);
    }

    private void loadPhoto(ContactInfo id) {
        MessageListDiagnostics.photoRequest.begin();

        try {
            loader.enqueue(new PhotoLoadTask(id, this));
        } finally {
            MessageListDiagnostics.photoRequest.end();
        }
    }

    private void notifyPhotoChanged() {
        callbacks.runAll();
    }

    private static Lazy<ContactPhotoCache> instances = new Lazy<ContactPhotoCache>() {
        @Override
        protected ContactPhotoCache create() {
            return new ContactPhotoCache();
        }
    };

    public static ContactPhotoCache getInstance() {
        return instances.getValue();
    }

    /**
     * A miss enqueues a load on every call until storePhoto records the id, so repeated lookups
     * can queue duplicate tasks.
     */
    public synchronized Bitmap getPhoto(ContactInfo id, Bitmap defaultValue) {
        MessageListDiagnostics.photoLookup.begin();

        try {
            if (bitmaps.containsKey(id.id)) {
                Bitmap res = bitmaps.get(id.id);

                if (res == null) {
                    return defaultValue;
                }

                return res;
            }

            loadPhoto(id);

            return defaultValue;
        } finally {
            MessageListDiagnostics.photoLookup.end();
        }
    }

    public void onContactsChanged() {
        Track.me("Avatar", "ContactsPhotoCache.onContactsChange()");

        synchronized (this) {
            // Clearing drops null markers as well, so every photo, including previously missing
            // ones, is fetched again on its next lookup.
            bitmaps.clear();
        }

        notifyPhotoChanged();
    }

    public void storePhoto(ContactInfo contact, Bitmap bitmap) {
        cachePhoto(contact, bitmap);

        synchronized (this) {
            // A null result is cached as a marker above but fires no callbacks, since nothing
            // visible changed.
            if (bitmap == null) {
                return;
            }

            // Callbacks run while this cache's lock is held.
            notifyPhotoChanged();
        }
    }

    /**
     * Posts the runnable once now and keeps it to run again after each photo change.
     */
    public void runOnEvent(EventBus2 eventBus, Runnable runnable) {
        eventBus.post(runnable);
        callbacks.add(runnable);
    }
}
