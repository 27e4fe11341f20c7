/*
 * Builds an intent that asks an external file manager app to pick a directory, starting at the
 * sdcard path with a given title, and launches it for a result. When launching fails, an error
 * dialog with a linkified download hint is shown instead.
 */
package com.elmelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.util.Linkify;

import com.elmelia.diag.GcTracker;
import com.elmelia.utils.DialogUtils;

public class DirectoryPicker {
    /**
     * Built once per picker. getIntent exposes this same instance, so changes made to it affect
     * later pick calls.
     */
    private Intent _intent;

    public DirectoryPicker() {
        GcTracker.onCtor(this);
        init("Please select a folder");
    }

    public DirectoryPicker(String title) {
        GcTracker.onCtor(this);
        init(title);
    }

    private void init(String title) {
        _intent = new Intent("org.openintents.action.PICK_DIRECTORY");
        _intent.setData(Uri.parse("file:///sdcard"));
        _intent.putExtra("org.openintents.extra.TITLE", title);
    }

    public Intent getIntent() {
        return _intent;
    }

    public void pick(Activity activity, int requestCode) {
        try {
            // Any failure to start the activity, such as no installed app handling the action,
            // leads to the suggestion dialog.
            activity.startActivityForResult(_intent, requestCode);
        } catch (Exception e) {
            suggestFileManager(activity);
        }
    }

    private void suggestFileManager(Activity activity) {
        SpannableString message = new SpannableString("To use this feature you need 'OI File Manager'. Download it free from marketplace or http://bit.ly/5Dy552");
        // Turns web addresses in the text into clickable links before it is shown.
        Linkify.addLinks(message, Linkify.WEB_URLS);

        DialogUtils.error(activity, message);
    }
}
