/*
 * Folder and file operations that may throw CloudException. createFolder returns the new
 * FolderItem made under a parent. The delete methods take either a model item or a name inside a
 * folder.
 */
package app.cloud.files;

import com.jalnetor.clouds.exceptions.CloudException;

import filebrowser.model.FileItem;
import filebrowser.model.FolderItem;

import java.io.File;

public interface CloudFileManager {
    FolderItem createFolder(FolderItem parent, String name) throws CloudException;

    /**
     * This overload takes a local File as well as the name and the containing folder.
     */
    void deleteFile(File file, String name, FolderItem folder) throws CloudException;

    void deleteFile(FileItem fileItem) throws CloudException;

    void deleteFolder(FolderItem folderItem) throws CloudException;

    void deleteFolder(FolderItem folder, String name) throws CloudException;
}
