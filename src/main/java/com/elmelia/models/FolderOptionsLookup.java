/*
 * Resolves a folder's display name from its cached options: null when no options exist, the stored
 * name when set, and otherwise the path.
 */
package com.elmelia.models;

import com.jalnetor.commons.dependency.DependencyLocator;

public class FolderOptionsLookup {
    public static String getDisplayName(String folderEmail, String folderPath) {

        FolderOptionsCache folderOptions = DependencyLocator.getInstance3(FolderOptionsCache.class);
        FolderOptions options = folderOptions.get(folderEmail, folderPath);

        if (options == null) {
            return null;
        }

        // An unnamed folder shows its full path rather than only the last segment.
        if (options.name == null) {
            return options.path;
        }

        return options.name;
    }
}
