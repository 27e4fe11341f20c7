package com.elmelia;

import android.net.Uri;

import java.io.File;
import java.net.URI;

public class LocalStore {
    private static final String Prefix = "content://com.elmelia/";

    public static File uriToFile(Uri uri) {
        return uriToFile(uri.toString());
    }

    public static File uriToFile(String uri) {
        // The assert runs only when Java assertions are enabled. Otherwise a non-matching URI goes
        // unchanged into URI.create.
        assert isLocalUri(uri);

        uri = uri.replace(Prefix, "file:///data/data/com.elmelia/files/");
        return new File(URI.create(uri));
    }

    public static boolean isLocalUri(String uri) {
        return uri.startsWith(Prefix);
    }
}
