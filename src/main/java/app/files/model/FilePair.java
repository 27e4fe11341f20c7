/*
 * Mutable holder that pairs a public source File with a public target File.
 */
package app.files.model;

import java.io.File;

public class FilePair {
    public File source;
    public File target;
}
