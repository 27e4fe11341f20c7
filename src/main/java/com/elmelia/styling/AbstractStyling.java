/*
 * Builds one StylingModule per instance on first use, from the light or dark preference, the
 * preferred accent and the resources a subclass supplies. Building it also writes shared static
 * colors: TabColors from the primary color or the accent scheme, the tab background by lightness,
 * and PreferenceAdapters.errorColor from the selected tab color. getThemeOnce hands out the
 * module's theme and calls the onThemeCreated hook only the first time.
 */
package com.elmelia.styling;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.Resources.Theme;

import com.elmelia.preferences.PreferenceAdapters;
import com.elmelia.preferences.Preferences;
import com.elmelia.utils.AppUtils;

public abstract class AbstractStyling {
	private Theme theme;
	protected StylingModule stylingModule;

	private StylingModule createStyling() {
		boolean isLight = isLightTheme();

		int preferredStyle = getPreferredStyle();
		String colorName = AppUtils.colorName(preferredStyle);

		StylingModule module = new StylingModule(getContext(), createResources(), isLight, colorName);

		if (ThemeStyling.hasPrimaryColor()) {
			ThemeStyling.initOverflowTint(module.getTheme());
		} else {
			TabColors.applyColorScheme(isLight, preferredStyle);
		}

		if (isLight) {
			TabColors.lightBackground = 0xfff0f0f0;
		} else {
			TabColors.lightBackground = 0xff282828;
		}

		// Set after the branches above so it takes whichever selected tab color was just written.
		PreferenceAdapters.errorColor = TabColors.tabSelectedColor;

		return module;
	}

	public int getPreferredStyle() {
		return Preferences.getAccent();
	}

	public Resources getStylingResources() {
		return getStyling().getResources();
	}

	protected abstract Context getContext();

	protected abstract Resources createResources();

	public StylingModule getStyling() {
		if (stylingModule == null) {
			stylingModule = createStyling();
		}
		return stylingModule;
	}

	public Theme getThemeOnce() {
		if (theme == null) {
			theme = getStyling().getTheme();
			onThemeCreated(theme);
		}
		return theme;
	}

	protected boolean isLightTheme() {
		return Preferences.isDefaultTheme();
	}

	protected void onThemeCreated(Theme theme) {

	}
}
