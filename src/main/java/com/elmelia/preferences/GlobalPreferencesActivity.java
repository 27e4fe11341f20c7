/*
 * Global preferences screen whose helper is a SettingsScreenBase that sends host access and
 * UI-thread work back to this activity and returns a null account drawable for every id.
 */
package com.elmelia.preferences;

import android.graphics.drawable.Drawable;

import com.jalnetor.activity.ActivityHost;

public class GlobalPreferencesActivity extends MdPreferencesBaseActivity {

    @Override
    protected PreferencesManagerBase createHelper() {
        // getSelf() lets the anonymous subclass reach the outer activity's getHost and runOnUi.
        return new SettingsScreenBase() {
            @Override
            protected ActivityHost getActivityHost() {
                return getSelf().getHost();
            }

            @Override
            protected void runOnUiThread(Runnable run) {
                getSelf().runOnUi(run);
            }

            @Override
            protected Drawable getAccountDrawable(String id) {
                return null;
            }
        };
    }

    private GlobalPreferencesActivity getSelf() {
        return this;
    }
}
