/*
 * Uploads a local File under a chosen name into a FolderItem and returns the resulting FileItem.
 * Progress goes to an OnProgressListener, and a BreakFlag is passed in with it.
 */
package app.cloud.files;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.jalnetor.pub.commons.flags.BreakFlag;

import filebrowser.model.FileItem;
import filebrowser.model.FolderItem;

import java.io.File;

public interface CloudFileUploader {
    FileItem uploadFile(File file, String name, FolderItem folder, OnProgressListener onProgressListener, BreakFlag breakFlag) throws CloudException;
}
