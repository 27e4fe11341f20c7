/*
 * Edits two checkbox settings for syncing drafts on Wi-Fi and on 3G. onCreate loads the values
 * into the checkboxes and onStop writes them back, so changes are saved whenever the screen stops,
 * without any save button.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.MdActivity;
import com.elmelia.library.R;

public class DraftsPreferencesActivity extends MdActivity {

    static class DraftsViews {
        public CheckBox syncOnWifiCheck;
        public CheckBox syncOn3GCheck;
    }

    private DraftsViews views = new DraftsViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper.initialize(this);

        super.onCreate(savedInstanceState);

        CrashReporter.showPendingReport(this);

        // If building the screen throws, the error activity opens with the exception instead of
        // the activity crashing.
        try {
            setContentView(R.layout.drafts_prefs);
            bindViews();
            loadPreferences();
        } catch (Exception e) {
            ErrorActivity.launch(this, e);
        }
    }

    private void bindViews() {
        views.syncOnWifiCheck = (CheckBox) findViewById(R.id.sync_on_wifi);
        views.syncOn3GCheck = (CheckBox) findViewById(R.id.sync_on_3g);
    }

    private void loadPreferences() {
        Preferences preferences = Preferences.getCopy();
        views.syncOnWifiCheck.setChecked(preferences.syncDraftsOnWifi);
        views.syncOn3GCheck.setChecked(preferences.syncDraftsOn3G);
    }

    @Override
    protected void onStop() {
        // Saves before super.onStop; only the two draft fields are changed on the loaded
        // preferences before save.
        savePreferences();
        super.onStop();
    }

    private void savePreferences() {
        Preferences preferences = Preferences.getCopy();
        preferences.syncDraftsOnWifi = views.syncOnWifiCheck.isChecked();
        preferences.syncDraftsOn3G = views.syncOn3GCheck.isChecked();
        preferences.save();
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, DraftsPreferencesActivity.class));
    }
}
