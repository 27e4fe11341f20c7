/*
 * Android helpers for turning off WebView caching and for writing streams to files resolved from
 * app-relative paths, whose parent folders are created first.
 */
package com.elmelia.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elmelia.Paths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AndroidUtils {
    public static void turnCachingOff(WebView webView) {
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    public static File getRelativeFile(String relativePath) {
        String path = Paths.getFilePath(relativePath);
        File f = new File(path);
        // Creates missing parent directories so a following FileOutputStream can open the file.
        f.getParentFile().mkdirs();
        return f;
    }

    public static void saveToRelativePath(InputStream is, String path) throws IOException {
        File f = getRelativeFile(path);

        // Overwrites any existing file. Only the output stream is closed here; the input stream
        // stays with the caller.
        OutputStream os = new FileOutputStream(f);
        try {
            Utils.copy(is, os);
        } finally {
            os.close();
        }
    }
}
