/*
 * Stores, opens and deletes raw content streams in the same root/folderId/contentId layout that
 * OfflineCacheFiles defines. File access goes through the injected FileStorage, while a whole
 * folder is removed through the injected Deleter. save writes each content id once and leaves
 * existing files untouched.
 */
package com.elmelia.offlinecache;

import com.jalnetor.commons.Deleter;
import com.jalnetor.commons.utils.AndroidUtils;
import com.google.inject.Inject;
import com.elmelia.FileStorage;
import com.elmelia.exceptions.InvalidArgumentException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class OfflineContentStore {
    private FileStorage fileSystem;
    private OfflineCacheFiles paths;
    private Deleter cacheFiles;

    @Inject
    public OfflineContentStore(
        FileStorage fileSystem,
        OfflineCacheFiles paths,
        Deleter cacheFiles) {
        this.fileSystem = fileSystem;
        this.paths = paths;
        this.cacheFiles = cacheFiles;
    }

    public boolean delete(String folderId, String contentId) {
        // Rejected before any path is built, so a null id never resolves to the folder directory
        // itself.
        if (contentId == null) {
            throw new InvalidArgumentException("contentId can't be null.");
        }

        File file = paths.contentFile(folderId, contentId);
        // Returns the result of AndroidUtils.deleteFile for that single file.
        return AndroidUtils.deleteFile(file);
    }

    public InputStream open(String folderId, String contentId)
        throws IOException {
        if (contentId == null) {
            throw new InvalidArgumentException("contentId can't be null.");
        }

        File file = paths.contentFile(folderId, contentId);
        return fileSystem.openInput(file);
    }

    public void save(String folderId, String contentId, InputStream in)
        throws IOException {
        File file = paths.contentFile(folderId, contentId);

        // An existing file wins: the method returns without reading the stream, and the caller
        // still owns it.
        if (fileSystem.fileExists(file)) {
            return;
        }

        // Creates the folder directory on the first save into that folder.
        fileSystem.ensureParentDir(file);
        fileSystem.copyToFile(in, file);
    }

    public boolean deleteFolder(String folderId) {
        File dir = paths.folderDir(folderId);
        // Removes the folder directory and everything saved in it, returning the Deleter's result.
        return cacheFiles.delete(dir);
    }
}
