/*
 * Thin wrappers around support ActionMode calls. Only setTitle tolerates a null mode.
 */
package com.jalnetor.ui;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

public class ActionModeUtils {
    public static void startActionMode(AppCompatActivity activity, ActionMode.Callback callback) {
        activity.startSupportActionMode(callback);
    }

    public static void setTitle(ActionMode actionMode, String title) {
        if (actionMode == null) {
            return;
        }
        actionMode.setTitle(title);
    }

    /**
     * There is no null check here, so the caller must pass an ActionMode that was started.
     */
    public static void finish(ActionMode actionMode) {
        actionMode.finish();
    }
}
