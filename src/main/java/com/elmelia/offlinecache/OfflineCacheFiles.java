package com.elmelia.offlinecache;

import com.jalnetor.commons.utils.AndroidUtils;
import com.google.inject.Inject;
import com.elmelia.AppPaths;

import java.io.File;

/**
 * Cache layout is root/folderId/contentId. The root is read from AppPaths on every call, so a
 * changed path takes effect at once.
 */
public class OfflineCacheFiles {

    @Inject
    public OfflineCacheFiles() {
    }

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

}
