/*
 * Tag-filtered diagnostic logging: callers pass text with one or more tag names, and only tags in
 * the enabled set are written to _log. The set is filled once by the static initializer from the
 * items array, so enabling a tag means listing it there.
 */
package com.elmelia.diag;

import com.elmelia.ILog;

import java.util.HashSet;

public class Track {
    public static final String Activity = "Activity";
    public static final String ListLoading = "ListLoading";
    public static final String Refresh = "Refresh";
    public static final String RecoverTimer = "RecoverTimer";
    public static final String Channel = "Channel";
    public static final String Seen = "Seen";
    public static final String Db = "Db";
    public static final String Vibrate = "Vibrate";
    public static final String GC = "GC";
    public static final String GcShort = "GcShort";
    public static final String GcDeep = "GcDeep";
    public static final String MessagesReader = "MessagesReader";
    public static final String Dev = "Dev"; // Track in dev
    public static final String X1 = "X1";

    public static final String YMail = "YMail";
    public static final String Cache = "Cache";
    public static final String Rms = "Rms";
    public static final String Sdcard = "Sdcard";
    public static final String Speed = "Speed";
    public static final String SessionController = "SessionController";
    public static final String RefreshAccounts = "RefreshAccounts";
    public static final String Delete = "Delete";
    public static final String MessageLoading = "MessageLoading";
    public static final String SentMail = "SentMail";
    public static final String Test1 = "Test1";

    private static HashSet<String> _whatToTrack = new HashSet<String>();

    /**
     * Must be assigned before it(String, ...) is called with an enabled tag, since it is
     * dereferenced without a null check.
     */
    public static ILog _log;

    static {
        String[] items = new String[]{
        };
        for (String item : items) {
            _whatToTrack.add(item);
        }
    }

    public static void it(String text, String... tags) {
        // Writes once per enabled tag, so text carrying two enabled tags is logged twice, each
        // time under its own "Track."-prefixed name.
        for (String tag : tags) {
            if (_whatToTrack.contains(tag)) {
                _log.i("Track." + tag, text);
            }
        }
    }

    /**
     * Lets callers skip building costly text when the tag is off.
     */
    public static boolean isEnabled(String tag) {
        return _whatToTrack.contains(tag);
    }

    public static void it(Exception exception) {
        // The stack trace is printed only when Dev is enabled; no other tag affects exceptions.
        if (_whatToTrack.contains(Dev)) {
            exception.printStackTrace();
        }
    }
}
