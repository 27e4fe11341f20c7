/*
 * Hosts two tabs for choosing a theme and an accent, and checks on exit whether either preference
 * changed. onCreate records the theme and accent from Preferences before the tabs are built.
 * onDestroy compares them with the current values and calls ActivityHelper.onThemeChanged only
 * when they differ.
 */
package com.elmelia.activity;

import android.os.Bundle;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.R;
import com.elmelia.TabPage;
import com.elmelia.TabPagerAdapter;
import com.elmelia.TabStrings;
import com.elmelia.ThemeHelper2;
import com.elmelia.helpers.ActivityHelper;
import com.elmelia.preferences.Preferences;
import com.elmelia.tabs.TabStyler;

public class ThemesActivity extends MdActivityStyled {

	AccentTabFragment accentTab;
	private int originalTheme;
	private int originalAccent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			// Restart from scratch instead of restoring the saved state.
			originalTheme = Preferences.get().theme;
			originalAccent = Preferences.get().accent;
			finish();
			startActivity(getIntent());
			return;
		}


		Preferences preferences = Preferences.get();
		originalTheme = preferences.theme;
		originalAccent = preferences.accent;

		setContentView(R.layout.md_tabs);

		setupTabs();

		ActivityHelper.init(this);
		ThemeHelper2.apply(this);
	}

	private TabPagerAdapter<MdActivity, TabPage> tabs;

	public void setupTabs() {
		this.tabs = new TabPagerAdapter<MdActivity, TabPage>(this);

		tabs.addTab(1, CollectionUtils.toTitle(TabStrings.themeTabTitle()), new ThemeTabFragment());
		tabs.addTab(2, CollectionUtils.toTitle(TabStrings.accentTabTitle()), accentTab = new AccentTabFragment());

		tabs.commit();

		TabStyler.apply(tabs.getPager());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Preferences preferences = Preferences.get();
		// Either difference counts: an unchanged theme with a new accent still sets changed to
		// true.
		boolean changed = (originalTheme != preferences.theme);
		changed |= (originalAccent != preferences.accent);

		if (changed) {
			ActivityHelper.onThemeChanged();
		}
	}
}
