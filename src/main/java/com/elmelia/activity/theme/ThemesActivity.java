/*
 * Hosts the mode and accent tabs and records the theme, accent and primary colors that are saved
 * when it starts. When it is destroyed, it compares the saved preferences with that snapshot and
 * calls AppUtils.initLogging if any of the four values changed. It also forwards palette
 * navigation keys to the accent tab's picker.
 */
package com.elmelia.activity.theme;

import android.os.Bundle;

import com.jalnetor.activity.NavigationEvent;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.FragmentTabsHolder;
import com.elmelia.MdActivityBase;
import com.elmelia.Strings;
import com.elmelia.UiHelper;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.MdActivityStyled;
import com.elmelia.library.R;
import com.elmelia.preferences.Preferences;
import com.elmelia.styling.TabColors;
import com.elmelia.utils.AppUtils;

public class ThemesActivity extends MdActivityStyled {
    private FragmentTabsHolder<MdActivity, MdActivityBase> tabs;

    private int initialTheme;
    private int initialAccent;
    private Integer initialColorPrimary;
    private Integer initialColorPrimaryDark;
    /**
     * Stays false when onCreate relaunches the activity, so onDestroy skips the comparison for
     * that instance.
     */
    private boolean snapshotTaken;

    @Override
    protected boolean onPaletteEvent(NavigationEvent e) {
        ThemeAccentFragment fragment = accentFragment;
        // Falls back to the default handling until the accent fragment and its picker exist.
        if (fragment != null && fragment.palettePicker != null)
            return fragment.palettePicker.handleNavigation(e.key);
        return super.onPaletteEvent(e);
    }

    public ThemeAccentFragment accentFragment;

    public void setupTabs() {
        tabs = new FragmentTabsHolder<>(this);
        tabs.addFragment(1, AndroidUtils.toUpperCase(Strings.getModeTabTitle()), new ThemeModeFragment());
        // The accent fragment is kept in a public field so that ThemeModeFragment and
        // onPaletteEvent can reach it.
        tabs.addFragment(2, AndroidUtils.toUpperCase(Strings.getAccentTabTitle()), accentFragment = new ThemeAccentFragment());
        tabs.bind();
        TabColors.styleTabIndicator(tabs.getTabIndicator());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance finishes and relaunches with the same intent, and it returns before
        // the snapshot is taken.
        if (savedInstanceState != null) {
            // Restart the screen instead of restoring its saved state.
            finish();
            startActivity(getIntent());
            return;
        }
        {
            Preferences preferences = Preferences.getCurrent();
            initialTheme = preferences.theme;
            initialAccent = preferences.accent;
            initialColorPrimary = preferences.colorPrimary;
            initialColorPrimaryDark = preferences.colorPrimaryDark;
            snapshotTaken = true;
        }
        setContentView(R.layout.md_tabs);
        setupTabs();
        AppUtils.setActivityScale(this);
        UiHelper.setDialogBackground(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!snapshotTaken)
            return;
        boolean restartLogging = false;
        {
            Preferences preferences = Preferences.getCurrent();
            if (initialTheme != preferences.theme)
                restartLogging = true;
            if (initialAccent != preferences.accent)
                restartLogging = true;
            // The primary colors are Integer objects and can be null, because applyAccent clears
            // them, so they go through notEqual rather than a reference comparison. The subject
            // color is not compared.
            if (AndroidUtils.notEqual(initialColorPrimary, preferences.colorPrimary))
                restartLogging = true;
            if (AndroidUtils.notEqual(initialColorPrimaryDark, preferences.colorPrimaryDark))
                restartLogging = true;
        }
        if (restartLogging)
            AppUtils.initLogging();
    }
}
