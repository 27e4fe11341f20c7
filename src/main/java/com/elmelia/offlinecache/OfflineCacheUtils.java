/*
 * Static helpers: a display name for a cache location, and a small MIME message built from literal
 * headers and text that tells the user a cached item is too large to load.
 */
package com.elmelia.offlinecache;

import com.elmelia.diag.Track;
import com.elmelia.utils.Utils;

import javax.mail.internet.MimeMessage;

public class OfflineCacheUtils {
    /**
     * Only Phone and Sdcard have names; any other value, null included, throws a RuntimeException.
     */
    public static String toString(OfflineCacheLocation location) {
        String s;

        if (location == OfflineCacheLocation.Phone) {
            s = "Phone";
        } else if (location == OfflineCacheLocation.Sdcard) {
            s = "SD Card";
        } else {
            throw new RuntimeException("Unknown location: " + location);
        }

        return s;
    }

    public static MimeMessage getCacheItemSizeLimitMail() {
        StringBuilder eml = new StringBuilder();
        eml.append("From: ElmeLia");
        eml.append("\nSubject: Email can't be loaded from offline cache.");
        // These newlines leave a blank line, which ends the headers; the text after it is the body.
        eml.append("\n\n");
        eml.append("Currently, ElmeLia is unable to load messages larger than 2mb from our offline cache solution. We are working hard to fix this for the next release.");
        // getBytes uses the platform default charset.
        byte[] bytes = eml.toString().getBytes();
        MimeMessage m = null;
        // If parsing fails, the exception is logged and null is returned, so callers must handle
        // null.
        try {
            m = Utils.loadEml(bytes);
        } catch (Exception e) {
            Track.it(e);
        }

        return m;
    }

}
