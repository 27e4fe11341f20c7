/*
 * Deletes files, directory trees and content URIs, but only inside the app's own storage: files
 * must resolve under the application data directory and URIs must start with this app's content
 * prefix. Anything else is refused with false or 0 without touching it.
 */
package com.elmelia;

import android.content.ContentResolver;
import android.net.Uri;

import com.elmelia.dependency.Di;

import java.io.File;
import java.io.IOException;

public class DeleteService implements IDeleteService {
    @Override
    public boolean remove(File file) {
        if (!canDelete(file)) {
            return false;
        }
        return file.delete();
    }

    @Override
    public int removeByUri(String sUri) {
        Uri uri = Uri.parse(sUri);
        if (!canDelete(uri)) {
            return 0;
        }

        ContentResolver contentResolver = Di.getAppContext().getContentResolver();
        // Returns the number of rows the provider reports deleted.
        return contentResolver.delete(uri, null, null);
    }

    @Override
    public boolean deleteDirectory(File file) {
        if (!canDelete(file)) {
            return false;
        }
        return doDeleteDirectory(file);
    }

    private boolean doDeleteDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            // Children go depth first with their results ignored; only deleting the directory
            // itself decides the return value, which is false if anything was left inside.
            for (File f : files != null ? files : new File[0]) {
                if (f.isDirectory()) {
                    doDeleteDirectory(f);
                } else {
                    f.delete();
                }
            }
        }
        return (path.delete());
    }

    private boolean canDelete(File file) {
        String p;
        String dir;
        try {
            p = file.getCanonicalPath();
            // The separator is appended so a sibling directory whose name merely starts with the
            // same text does not pass, and the data directory itself is refused.
            dir = new File(Di.getAppContext().getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
        } catch (IOException e) {
            return false;
        }
        // The check compares the canonical path prefix.
        if (p.startsWith(dir)) {
            return true;
        }
        return false;
    }

    private boolean canDelete(Uri uri) {
        String p = uri.toString();
        if (p.startsWith("content://com.elmelia/")) {
            return true;
        }
        return false;
    }
}
