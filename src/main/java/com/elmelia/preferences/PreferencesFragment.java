/*
 * A preferences screen built on PreferencesManagerBase. init runs the base setup, then fills a
 * PreferenceBuilder with a toggle, an auto-response preference and an auto-response-bar
 * preference, and hands the resulting items to addPreferences. refresh does nothing here, and
 * getAccountDrawable returns null for every email.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ListView;

import com.elmelia.ThemeIcons;

public class PreferencesFragment extends PreferencesManagerBase {
    private void initPreferences(PreferenceBuilder builder) {
        Context context = getContext();
        ThemeIcons themeIcons = new ThemeIcons(context);
        PreferenceFactories.addTogglePreference(builder, themeIcons);
        PreferenceFactories.createAutoResponsePreference(builder, context);
        PreferenceFactories.createShowAutoResponseBarPreference(builder, preferences, refreshRunnable);
    }

    @Override
    protected void refresh() {

    }

    @Override
    protected Drawable getAccountDrawable(String email) {
        return null;
    }

    @Override
    public void init(Activity activity, Bundle savedInstanceState, ListView listView) {
        // The base init runs before the items are built. initPreferences uses getContext,
        // preferences and refreshRunnable, all inherited from the base class.
        super.init(activity, savedInstanceState, listView);
        PreferenceBuilder builder = new PreferenceBuilder(activity);
        initPreferences(builder);
        addPreferences(builder.getItems());
    }
}
