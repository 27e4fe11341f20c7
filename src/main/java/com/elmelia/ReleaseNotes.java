/*
 * Records whether the current app version's release notes were already seen. It does this by
 * storing the version name under one key in private shared preferences; alreadySeen compares the
 * stored name with the current one, and markAsSeen overwrites it.
 */
package com.elmelia;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmelia.dependency.Di;

public class ReleaseNotes {
    private static final String versionKey = "version";

    public static boolean alreadySeen() {
        SharedPreferences p = getPrefs();

        // A missing key gives null, and equals(null) is false, so a fresh install or a new version
        // reports the notes as unseen.
        String v = p.getString(versionKey, null);

        Version version = new Version();
        return version.versionName.equals(v);
    }

    public static void markAsSeen() {
        Version version = new Version();
        SharedPreferences p = getPrefs();
        SharedPreferences.Editor editor = p.edit();
        editor.putString(versionKey, version.versionName);
        // commit writes synchronously and blocks the calling thread until the write completes.
        editor.commit();
    }

    private static SharedPreferences getPrefs() {
        return Di.getAppContext().getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
    }
}
