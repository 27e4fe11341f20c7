/*
 * Callback that handles one file and may throw any exception.
 */
package app.io;

import java.io.File;

public interface FileHandler {
    void handle(File file) throws Exception;
}
