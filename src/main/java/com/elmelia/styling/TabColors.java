/*
 * Holds tab and background colors as shared static fields that styling code overwrites and tab
 * widgets read. The static defaults equal scheme 1.
 */
package com.elmelia.styling;

import android.graphics.drawable.Drawable;

import com.elmelia.AvatarDrawables;
import com.elmelia.UnexpectedException;
import com.viewpagerindicator.TabPageIndicator;

public class TabColors {
	public static int lightBackground;
	public static int tabTextColor;
	public static int tabSelectedColor;
	public static int tabIndicatorColor;

	static {
		lightBackground = 0xfff0f0f0;

		tabTextColor = 0xFF35738A;
		tabSelectedColor = 0xFF275668;
		tabIndicatorColor = 0xFF275668;
	}

	/**
	 * The background factory reads tabTextColor each time a drawable is created, so a later scheme
	 * change affects new tab backgrounds.
	 */
	public static void styleTabIndicator(TabPageIndicator tabIndicator) {
		tabIndicator.setTabBackground(new com.viewpagerindicator.a_2() {

			@Override
			public Drawable create() {
				return AvatarDrawables.createRoundedButtonDrawable(tabTextColor);
			}
		});
		tabIndicator.setTabTextColor(tabTextColor);
	}

	@SuppressWarnings("unused")
	public static void applyColorScheme(boolean isLight, int scheme) {
		if (scheme == 1) {
			tabTextColor = 0xFF35738A;
			tabSelectedColor = 0xFF275668;
			tabIndicatorColor = 0xFF275668;
		} else if (scheme == 2) {
			tabTextColor = 0xFF599447;
			tabSelectedColor = 0xFF426E35;
			tabIndicatorColor = 0xFF426E35;
		} else if (scheme == 3) {

			tabTextColor = isLight ? 0xFF333333 : 0xFF777777;
			tabSelectedColor = 0xFF141414;
			tabIndicatorColor = isLight ? 0xFF141414 : 0xFF555555;
		} else if (scheme == 4) {

			tabTextColor = 0xFFC84B6E;
			tabSelectedColor = 0xFFA9425F;
			tabIndicatorColor = 0xFFA9425F;
		} else if (scheme == 5) {

			tabTextColor = 0xFF6C2570;
			tabSelectedColor = 0xFF400F43;
			tabIndicatorColor = 0xFF400F43;
		} else if (scheme == 6) {

			tabTextColor = 0xFF952A2A;
			tabSelectedColor = 0xFF762424;
			tabIndicatorColor = 0xFF762424;
		} else if (scheme == 7) {

			tabTextColor = 0xFFAFA72E;
			tabSelectedColor = 0xFF908925;
			tabIndicatorColor = 0xFF908925;
		} else if (scheme == 8) {

			tabTextColor = 0xFF737373;
			tabSelectedColor = 0xFF737373;
			tabIndicatorColor = 0xFF737373;
		} else {
			throw new UnexpectedException(scheme);
		}
	}
}
