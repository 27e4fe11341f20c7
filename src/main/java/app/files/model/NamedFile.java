/*
 * Mutable holder that joins a File to a separate name string.
 */
package app.files.model;

import java.io.File;

public class NamedFile {
    public String name;
    public File file;
}
