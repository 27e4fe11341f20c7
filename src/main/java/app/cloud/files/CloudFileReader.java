/*
 * Opens an InputStream for a given FileItem, and may throw CloudException.
 */
package app.cloud.files;

import com.jalnetor.clouds.exceptions.CloudException;

import filebrowser.model.FileItem;

import java.io.InputStream;

public interface CloudFileReader {
    InputStream getFile(FileItem fileItem) throws CloudException;
}
