/*
 * Per-folder settings (subscription, offline sync, notifications and display name) for one account
 * email and folder path. Reads go through find, which asks the shared FolderOptionsCache and gets
 * back a copy. Changes made to that copy take effect only when save or delete hands it back to the
 * cache, which also writes to the database.
 */
package com.elmelia.models;

import annotations.Persisted;
import com.jalnetor.commons.dependency.DependencyLocator;

public class FolderOptions implements Cloneable {
    @Persisted
    public int id = -1;
    public String email;
    public String path;
    public String name;
    public boolean isSubscribed;
    public boolean isOffline;
    /**
     * Notifications default to on for options built in code; offline and subscribed default to
     * false.
     */
    public boolean showNotifications = true;

    public static FolderOptions find(String email, String path) {

        // A null email returns null without touching the cache.
        if (email == null) {
            return null;
        }

        return store().get(email, path);
    }

    /**
     * The cache instance is resolved from DependencyLocator on every call rather than held in a
     * field.
     */
    private static synchronized FolderOptionsCache store() {
        return DependencyLocator.getInstance3(FolderOptionsCache.class);
    }

    public boolean isOnline() {
        return !isOffline;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public void delete() {
        store().remove(email, path);
    }

    public void save() {
        store().save(this);
    }
}
