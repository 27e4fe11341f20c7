/*
 * Maps the user's stored primary colors onto a theme and onto shared tab colors. applyThemeColors
 * stacks named styles on a theme: primary and primary-dark styles chosen by hex color, then
 * toolbar, action bar and overflow styles whose black or white text variant follows how light the
 * primary color is. initOverflowTint copies the primary colors into TabColors and caches the
 * overflow tint read from a theme; getTintColor and getTintColorCopy both return that cache, which
 * is null until it runs.
 */
package com.elmelia.styling;

import android.content.res.Resources;
import android.content.res.Resources.Theme;

import com.jalnetor.commons.utils.ThemeUtils2;
import com.elmelia.R_;
import com.elmelia.preferences.Preferences;
import com.elmelia.utils.AppUtils;

public class ThemeStyling {
	public static void applyThemeColors(Theme theme, Resources resources) {
		// Both values are unboxed by the & below, so this must run only when both colorPrimary and
		// colorPrimaryDark are set, or it throws NullPointerException.
		Integer colorPrimary = Preferences.getCurrent().colorPrimary;
		Integer colorPrimaryDark = Preferences.getCurrent().colorPrimaryDark;

		// Only the low 24 bits are kept, so alpha is dropped: 0xFF3F51B5 gives
		// ColorPrimary_3F51B5.
		String colorPrimary_ = String.format("ColorPrimary_%06X", colorPrimary & 0xFFFFFF);
		ThemeUtils2.applyStyleResource(theme, resources, colorPrimary_);

		String colorPrimaryDark_ = String.format("ColorPrimaryDark_%06X", colorPrimaryDark & 0xFFFFFF);
		ThemeUtils2.applyStyleResource(theme, resources, colorPrimaryDark_);

		ThemeUtils2.applyStyleResource(theme, resources, "Theme_drawerArrowStyle");

		// The Black or White variant of each text-color style follows isLightPrimary.
		if (isLightPrimary()) {
			ThemeUtils2.applyStyleResource(theme, resources, "Theme_navigationDrawerToggleIconColor_textColorPrimaryBlack");
		} else {
			ThemeUtils2.applyStyleResource(theme, resources, "Theme_navigationDrawerToggleIconColor_textColorPrimaryWhite");
		}

		ThemeUtils2.applyStyleResource(theme, resources, "Theme_actionOverflowButtonStyle");

		if (isLightPrimary()) {
			ThemeUtils2.applyStyleResource(theme, resources, "Theme_overflowButtonImageTint_textColorPrimaryBlack");
		} else {
			ThemeUtils2.applyStyleResource(theme, resources, "Theme_overflowButtonImageTint_textColorPrimaryWhite");
		}

		ThemeUtils2.applyStyleResource(theme, resources, "Theme_toolbarNavigationButtonStyle");

		// Action bar and action button styles follow the light or dark app theme, not the primary
		// color.
		if (Preferences.isDefaultTheme()) {
			ThemeUtils2.applyStyleResource(theme, resources, "LightTheme_actionBarStyle");
		} else {
			ThemeUtils2.applyStyleResource(theme, resources, "DarkTheme_actionBarStyle");
		}

		if (isLightPrimary()) {
			ThemeUtils2.applyStyleResource(theme, resources, "Theme_actionBarTitleColor_textColorPrimaryBlack");
		} else {
			ThemeUtils2.applyStyleResource(theme, resources, "Theme_actionBarTitleColor_textColorPrimaryWhite");
		}

		if (Preferences.isDefaultTheme()) {
			ThemeUtils2.applyStyleResource(theme, resources, "LightTheme_actionButtonStyle");
		} else {
			ThemeUtils2.applyStyleResource(theme, resources, "DarkTheme_actionButtonStyle");
		}

		ThemeUtils2.applyStyleResource(theme, resources, "Theme_textColorPrimaryBlack_black");
		ThemeUtils2.applyStyleResource(theme, resources, "Theme_textColorPrimaryWhite_white");
	}

	private static boolean isPrimaryColorLight() {
		return AppUtils.isLightColor(Preferences.getCurrent().colorPrimary);
	}

	public static boolean isNoPrimaryColor(){
		return !hasPrimaryColor();
	}

	/**
	 * The accent swatches rule the colors until the user picks a primary color.
	 */
	public static boolean isAccentMode() {
		return isNoPrimaryColor();
	}

	public static boolean hasPrimaryColor() {
		return Preferences.getCurrent().colorPrimary != null;
	}

	private static Integer cachedOverflowTint;

	public static Integer getTintColor() {
		return cachedOverflowTint;
	}

	public static Integer getTintColorCopy() {
		return cachedOverflowTint;
	}

	public static boolean isLightPrimary() {
		return isPrimaryColorLight();
	}

	public static void initOverflowTint(Theme theme) {
		Integer colorPrimary = Preferences.getCurrent().colorPrimary;
		Integer colorPrimaryDark = Preferences.getCurrent().colorPrimaryDark;

		// When colorPrimary is set, colorPrimaryDark is also unboxed into int fields, so it must
		// be non-null too.
		if (colorPrimary != null) {
			TabColors.tabTextColor = colorPrimary;
			TabColors.tabSelectedColor = colorPrimaryDark;
			TabColors.tabIndicatorColor = colorPrimaryDark;
		}

		// Cached from whatever overflowButtonImageTint the passed theme holds at this moment, so
		// the theme's styles must already be applied.
		cachedOverflowTint = ThemeUtils2.getColorAttr(theme, R_.attr.overflowButtonImageTint);
	}
}
