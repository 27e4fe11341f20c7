/*
 * Returns a FolderItem: dir() takes no folder, and dir(FolderItem) works from the folder it is
 * given. Both methods may throw CloudException.
 */
package app.cloud.files;

import com.jalnetor.clouds.exceptions.CloudException;

import filebrowser.model.FolderItem;

public interface CloudDirectoryProvider {
    FolderItem dir() throws CloudException;

    FolderItem dir(FolderItem folderItem) throws CloudException;
}
