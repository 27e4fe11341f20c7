/*
 * Shows a dialog with a message and closes the activity only once that dialog's callback runs, so
 * the user sees the text first.
 */
package com.elmelia.activity;

import android.app.Activity;

import com.elmelia.utils.DialogUtils;

public class ActivityUtils {
    public static void finish(final Activity activity, String goodByeMessage) {
        DialogUtils.info(activity, goodByeMessage, new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
