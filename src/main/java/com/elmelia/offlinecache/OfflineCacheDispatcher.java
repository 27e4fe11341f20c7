/*
 * Routes cache calls to the real cache or the no-op cache. get, put and remove run under this
 * object's lock. They use the no-op cache while maintenance is on or caching is disabled in
 * settings, so between beginMaintenance and endMaintenance reads return null and writes are
 * ignored. shrinkToSize and synchronizeParts always go to the real cache without the lock.
 */
package com.elmelia.offlinecache;

import com.google.inject.Inject;
import com.elmelia.diag.GcTracker;
import com.elmelia.exceptions.OfflineCacheItemTooBigException;

import java.io.IOException;
import java.util.ArrayList;

import javax.mail.MessagingException;

public class OfflineCacheDispatcher implements IOfflineCache {

    private OfflineCache _realCache;
    private NullOfflineCache _nullCache;
    private OfflineCacheSettings _settings;
    private boolean _onMaintenance;

    @Inject
    public OfflineCacheDispatcher(OfflineCache realCache,
                                  NullOfflineCache nullCache,
                                  OfflineCacheSettings settings) {
        GcTracker.onCtor(this);

        _realCache = realCache;
        _nullCache = nullCache;
        _settings = settings;
    }

    @Override
    public OfflineCacheData getByUid(String email, String uid, int type) throws IOException, MessagingException, OfflineCacheItemTooBigException {
        // beginMaintenance takes this same lock, so it waits for any get, put or remove in
        // progress to finish.
        synchronized (this) {
            return getCache().getByUid(email, uid, type);
        }
    }

    @Override
    public void put(String email, String uid, String path, OfflineCacheData data) throws IOException, MessagingException {
        synchronized (this) {
            getCache().put(email, uid, path, data);
        }
    }

    @Override
    public void remove(ArrayList<OfflineCacheEntry> entries) {
        synchronized (this) {
            getCache().remove(entries);
        }
    }

    private IOfflineCache getCache() {
        // Settings are read on every call, so disabling caching takes effect on the next call.
        return _onMaintenance ? _nullCache : !_settings.isCacheEnabled() ? _nullCache : _realCache;
    }

    public void beginMaintenance() {
        synchronized (this) {
            _onMaintenance = true;
        }
    }

    public void endMaintenance() {
        synchronized (this) {
            _onMaintenance = false;
        }
    }

    @Override
    public void shrinkToSize(int desiredSize) {
        _realCache.shrinkToSize(desiredSize);
    }

    @Override
    public void synchronizeParts(OfflineCacheLocation location) {
        _realCache.synchronizeParts(location);
    }
}
