/*
 * Contract for deleting directories and single files, and for removing entries that match a URI
 * pattern.
 */
package com.elmelia;

import java.io.File;

public interface IDeleteService {
    boolean deleteDirectory(File path);
    boolean remove(File file);
    int removeByUri(String uriPattern);
}
