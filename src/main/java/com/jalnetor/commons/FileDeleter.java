/*
 * Deletes files, directory trees and content URIs, but only inside locations tied to this app's
 * package. File paths are canonicalized and matched against prefixes computed once in PathPrefixes
 * when the deleter is built, and URIs must carry the package name as authority. Tree deletion
 * walks depth-first, can be stopped through a BreakFlag and, when a progress listener is given,
 * first counts the files so each deletion can be reported as n of total.
 */
package com.jalnetor.commons;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.FileCallback;
import com.jalnetor.commons.utils.StreamUtils;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.jalnetor.pub.commons.flags.DummyBreakFlag;

import java.io.File;
import java.io.IOException;

public class FileDeleter implements Deleter {

    /**
     * Built with the deleter, so the application context must already be available at
     * construction.
     */
    private PathPrefixes paths = new PathPrefixes();

    /**
     * Without a listener the callback does nothing and the counting pass is skipped. Otherwise the
     * tree is counted up front and a one-element array serves as a counter the lambda can change;
     * three files report 1/3, 2/3, then 3/3, each after its delete call whatever that returned.
     */
    @NonNull
    private static FileCallback createProgressCallback(File from, BreakFlag breakFlag, OnProgressListener progress) {
        if (progress == null) {
            return path -> noop(path);
        }

        long fileCount = StreamUtils.countFiles(breakFlag, from);

        long[] count = {0};
        return path -> reportProgress(count, progress, fileCount, path);
    }

    private static void noop(File p) {

    }

    private static void reportProgress(long[] count, OnProgressListener progress, long fileCount, File path) {
        progress.onProgress(path, ++count[0], fileCount);
    }

    /**
     * Files go before their directory and nested results are ignored, so the final dir.delete
     * decides success and fails if anything inside remained. A null listing counts as empty, so a
     * plain file passed here is simply deleted. When the flag fires the walk stops and false is
     * returned without removing dir.
     */
    private boolean deleteContents(File dir, BreakFlag breakFlag, FileCallback onFile) {
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files == null) {
                files = new File[0];
            }

            for (File file : files) {
                if (breakFlag.fired()) {
                    break;
                }
                if (file.isDirectory()) {
                    deleteContents(file, breakFlag, onFile);
                } else {
                    file.delete();
                    onFile.onFile(file);
                }
            }
        }

        if(breakFlag.fired())
            return false;

        return dir.delete();
    }

    public static ContentResolver getResolver() {
        return getContext().getContentResolver();
    }

    public static Context getContext() {
        return AppUtils.getAppContext();
    }

    public static final File getExternalAppDir(String packageName) {
        // The parameter is not read; the package name comes from the context, giving <external
        // storage>/Android/data/<package>/files.
        String packageName_ = getContext().getPackageName();
        File extDir = Environment.getExternalStorageDirectory();
        return new File(extDir, String.format("Android/data/%s/files", packageName_));
    }

    @Override
    public boolean deleteFile(File file) {
        if(!isAllowedPath(file))
            return false;

        return file.delete();
    }

    @Override
    public int deleteUri(String uri) {
        Uri uri_ = Uri.parse(uri);

        if(!isContentUri(uri_)) {
            return 0;
        }

        return getResolver().delete(uri_, null, null);
    }

    @Override
    public boolean deleteTree(File from) {
        return deleteTree(from, new DummyBreakFlag(), null);
    }

    @Override
    public boolean deleteTree(File from, BreakFlag breakFlag, OnProgressListener progress) {
        if(!isAllowedPath(from)) {
            return false;
        }

        FileCallback onFile = createProgressCallback(from, breakFlag, progress);
        return deleteContents(from, breakFlag, onFile);
    }

    protected boolean isContentUri(Uri uri) {
        return uri.toString().startsWith(paths.contentPrefix);
    }

    protected boolean isAllowedPath(File dir) {
        String path;
        try {
            // The canonical form resolves ".." and symbolic links before the prefix tests; if it
            // cannot be computed the path is refused.
            path = dir.getCanonicalPath();
        } catch (IOException e) {
            return false;
        }

        if(path.startsWith(paths.internalPrefix))
            return true;

        if(path.startsWith(paths.externalPrefix))
            return true;

        // externalRoot has no trailing slash, so both the exact match and the separator test are
        // needed: with root <ext>/com.x, the path <ext>/com.xy matches neither.
        if(path.startsWith(paths.externalRoot + File.separator) || path.equals(paths.externalRoot)) {
            return true;
        }

        return false;
    }

    private static class PathPrefixes {
        public String externalPrefix;
        public String internalPrefix;
        public String externalRoot;
        public String contentPrefix;

        public PathPrefixes() {
            Context context = FileDeleter.getContext();
            File extAppDir = FileDeleter.getExternalAppDir(null);
            File internal = context.getFilesDir();
            File ext = Environment.getExternalStorageDirectory();
            String packageName = context.getPackageName();

            // For example, the files dir /data/user/0/pkg/files gives the canonical form of
            // /data/user/0/pkg/ as the prefix.
            externalPrefix = canonical(extAppDir.getParentFile()) + "/";
            internalPrefix = canonical(internal.getParentFile()) + "/";
            externalRoot = canonical(new File(ext, packageName));
            contentPrefix = String.format("content://%s/", packageName);
        }

        private static String canonical(File f) {
            try {
                return f.getCanonicalPath();
            } catch (IOException e) {
                return f.getAbsolutePath();
            }
        }
    }
}
