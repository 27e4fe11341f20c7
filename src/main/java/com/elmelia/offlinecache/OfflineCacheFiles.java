/*
 * Lays out cached messages on disk as root/folderId/contentId, where the root comes from the app's
 * partial-cache path. get reads one file back as a MIME message. put writes a message only if no
 * file exists yet. remove deletes the files for a list of entries, and getSavedEntries rebuilds
 * such entries by walking the two directory levels. Because the root is resolved on every call, a
 * change to the configured path takes effect at the next operation.
 */
package com.elmelia.offlinecache;

import com.jalnetor.commons.utils.AndroidUtils;
import com.google.inject.Inject;
import com.elmelia.AppPaths;
import com.elmelia.utils.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.mail.MessagingException;

public class OfflineCacheFiles {

    @Inject
    public OfflineCacheFiles() {
    }

    /**
     * Re-reads the configured path on each call instead of caching a File.
     */
    private File cacheRoot() {
        return AndroidUtils.newFileFromPath(AppPaths.getPartialCachePath());
    }

    public File folderDir(String folderId) {
        return AndroidUtils.newChildFile(cacheRoot(), folderId);
    }

    public File rootDir() {
        return cacheRoot();
    }

    public File contentFile(String folderId, String contentId) {
        return AndroidUtils.newChildFile(
            folderDir(folderId),
            contentId
        );
    }

    /**
     * Checks that the file exists first, so a missing entry gives a FileNotFoundException naming
     * the path rather than a parse error.
     */
    public OfflineCacheData get(String email, String contentId) throws IOException, MessagingException {
        File file = contentFile(email, contentId);
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        return new OfflineCacheData(AppUtils.readMimeMessage(file));
    }

    /**
     * Returns the written file size, or -1 when a file already exists for the content id.
     */
    public int put(String email, String contentId, OfflineCacheData data) throws IOException, MessagingException {
        File file = contentFile(email, contentId);
        if (file.exists()) {
            return -1;
        }
        // Creates the folder directory on the first write to that folder; the boolean result is
        // not checked, so a failure shows up as the FileNotFoundException from the stream below.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            data.message.writeTo(out);
        } finally {
            // Closing in finally releases the handle even when writeTo throws, which can leave a
            // partly written file that later put calls will skip.
            out.close();
        }
        // Measured after close, so the size counts every byte flushed to disk.
        return (int) file.length();
    }

    public void remove(ArrayList<? extends OfflineCacheEntry> entries, OfflineCacheLocation location) {
        for (OfflineCacheEntry e : entries) {
            // Entries from getSavedEntries carry their exact path; any other entry has its path
            // rebuilt from email and contentId. The result of delete is ignored, so missing files
            // are passed over.
            File file = e instanceof OfflineCacheFileEntry
                ? new File(((OfflineCacheFileEntry) e).filePath)
                : contentFile(e.email, e.contentId);
            file.delete();
        }
    }

    public ArrayList<OfflineCacheFileEntry> getSavedEntries(OfflineCacheLocation location) {
        ArrayList<OfflineCacheFileEntry> result = new ArrayList<OfflineCacheFileEntry>();
        // listFiles returns null when the root does not exist or is not a directory, which gives
        // an empty list.
        File[] dirs = cacheRoot().listFiles();
        if (dirs == null) {
            return result;
        }
        for (File dir : dirs) {
            File[] files = dir.listFiles();
            // A plain file sitting directly under the root also gives null here and is skipped, so
            // only files one level down become entries.
            if (files == null) {
                continue;
            }
            for (File f : files) {
                OfflineCacheFileEntry e = new OfflineCacheFileEntry();
                // The directory name becomes email and the file name becomes contentId, matching
                // the layout contentFile builds.
                e.email = dir.getName();
                e.contentId = f.getName();
                e.filePath = f.getPath();
                result.add(e);
            }
        }
        return result;
    }

}
