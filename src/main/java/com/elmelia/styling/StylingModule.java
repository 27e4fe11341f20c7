/*
 * Builds an Android Theme from the given resources by stacking styles in a fixed order, each
 * applied with force so later ones override earlier attributes: the AppCompat base, light or dark
 * variants looked up by name, the material style for the chosen color, then dark-flag, icon and Md
 * styles, and finally the user's primary colors when set. The finished theme and the resources are
 * then only read back through getTheme and getResources.
 */
package com.elmelia.styling;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.Resources.Theme;

import androidx.appcompat.R;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ThemeUtils2;
import com.elmelia.DebugLog;
import com.elmelia.R_;

public class StylingModule {
	public static String defaultColor = "Blue";
	public static int colorPrimary = -1;
	public static int colorPrimaryDark = -1;

	private Resources baseResources;
	private Resources resources;
	private Theme theme;

	public StylingModule(Context context, Resources baseResources, boolean light, String colorName) {
		log("MdStylingModule(light = %s, color = %s)", light, colorName);
		DebugLog.buffer.add("[MdStylingModule][ctor] / isLight = %s, color = %s", light, colorName);

		this.resources = baseResources;

		// No color given: fall back to Purple.
		if (AndroidUtils.isEmptyString(colorName)) {
			colorName = "Purple";
		}

		// Goes through getResources, which lazily copies the constructor's resources into
		// baseResources, so both fields end up holding the same object.
		Resources resources = getResources();
		Theme theme = resources.newTheme();

		if (light) {
			theme.applyStyle(R.style.Theme_AppCompat_Light, true);
		} else {
			theme.applyStyle(R.style.Theme_AppCompat, true);
		}
		String darkOrLight = light ? "Light" : "Black";
		// Style names are built at run time: light gives Style_4_x.Light and dark gives
		// Style_4_x.Black.
		ThemeUtils2.applyStyleResource(theme, resources, String.format("Style_4_x.%s", darkOrLight));

		ThemeUtils2.applyStyleResource(theme, resources, String.format("Style.%s", darkOrLight));
		ThemeUtils2.applyStyleResource(theme, resources, "Style.Material.Commons");
		// With the fallback above, an empty color name loads Style.Material.Purple.
		ThemeUtils2.applyStyleResource(theme, resources, String.format("Style.Material.%s", colorName));

		if (light) {
			theme.applyStyle(com.jalnetor.commonslibrary.R.style.Style_IsDark_False, true);
		} else {
			theme.applyStyle(com.jalnetor.commonslibrary.R.style.Style_IsDark_True, true);
		}

		if (light) {
			theme.applyStyle(R_.style.Light_Icons, true);
		} else {
			theme.applyStyle(R_.style.Dark_Icons, true);
		}
		DebugLog.buffer.add("[MdStylingModule][ctor] Light_Icons: %s, Dark_Icons: %s", R_.style.Light_Icons, R_.style.Dark_Icons);

		if (light) {
			theme.applyStyle(R_.style.Md_Light, true);
		} else {
			theme.applyStyle(R_.style.Md_Dark, true);
		}

		// Applied last so the user's primary colors win over the color-name style above.
		if (ThemeStyling.hasPrimaryColor()) {
			ThemeStyling.applyThemeColors(theme, resources);
		}

		setTheme(theme);

		DebugLog.buffer.add("[MdStylingModule][ctor] done");
	}

	private Resources getBaseResources() {
		return resources;
	}

	public static void log(String pattern, Object... objects) {
		AndroidUtils.logFormat(pattern, objects);
	}

	private void setTheme(Theme theme) {
		this.theme = theme;
	}

	public Resources getResources() {
		if (baseResources == null) {
			baseResources = getBaseResources();
		}
		return baseResources;
	}

	public Theme getTheme() {
		return theme;
	}
}
