/*
 * Holds two shared theme instances, light and dark, each made of item, header and color-pair
 * settings. A static block fills their fixed colors. load then overlays values from preferences on
 * both: text sizes, bold and divider modes, header text and highlight colors, and divider colors.
 * Each accessor runs load on first use through the initialized flag, and get picks the instance
 * that matches ThemeHelper.isDarkTheme for the context. Callers receive the shared instances
 * themselves, so a later load changes objects they already hold.
 */
package com.elmelia.activity.messageslist;

import android.content.Context;
import android.graphics.Color;

import com.elmelia.ThemeHelper;
import com.elmelia.preferences.Preferences;
import com.elmelia.utils.AppUtils;

public class MessageListTheme {

	/**
	 * load replaces the default sizes through applyTextSize and copies the mode fields from
	 * preferences on each call.
	 */
	public static class ItemTheme {
		public int backgroundColor;
		public int textColor;
		public int highlightTextColor;
		public int readTextColor;
		public int unreadTextColor;
		public int dividerTint;
		public int dividerColor;
		public int summaryColor;
		public int shadowColor;

		// Can be customized
		public int titleSize = 22;
		public int subtitleSize = 14;
		public int summarySize = 14;
		public boolean showIcon;

		public int boldMode;
		public int dividersMode;
		public boolean highlightUnread;
		public boolean checkBoxesOnLeftSide;
	}

	public static class HeaderTheme {

		public int titleSize = 24;
		public int subtitleSize = 16;
		public int dateSize = 14;
		public int summarySize = 14;

		public int backgroundColor;
		public int textColor;
		public int secondaryTextColor;
		public int dividerColor;
		public int borderColor;
		public int pressedColor;
		public int shadowColor;
		public int hintColor;
		public int iconColor;

		public int selectedBackground;
		public int selectedTextColor;
		public int selectedBorder;

		public int unreadBackground;
		public int unreadTextColor;

		public int accentColor;
		public int highlightColor;
		public int actionColor;

		public int linkColor;
		public int accentTextColor;
	}

	public static class ColorPair {
		public int normalColor;
		public int selectedColor;
	}

	public static boolean debugMode;

	/**
	 * False until load first completes; the static getters use it to load lazily, once.
	 */
	private static boolean initialized;
	private static final MessageListTheme lightTheme = new MessageListTheme();
	private static final MessageListTheme darkTheme = new MessageListTheme();

	public ItemTheme itemTheme = new ItemTheme();
	public HeaderTheme headerTheme = new HeaderTheme();
	public ColorPair colors = new ColorPair();

	static {
		// Fixed colors, set once when the class loads; load overwrites some of them on every call,
		// such as the header text and highlight colors and the item divider colors.
		darkTheme.colors.normalColor = 0xff303030;
		darkTheme.colors.selectedColor = 0xff202020;
		lightTheme.colors.normalColor = 0xffe0e0e0;
		lightTheme.colors.selectedColor = 0xff303030;


		darkTheme.itemTheme.backgroundColor = Color.rgb(155, 155, 155);
		darkTheme.itemTheme.textColor = 0xff444444;
		darkTheme.itemTheme.highlightTextColor = 0xffffffff;
		darkTheme.itemTheme.readTextColor = 0xffeeeeee;
		darkTheme.itemTheme.unreadTextColor = 0xffffffff;
		darkTheme.itemTheme.dividerTint = 0xffbebebe;
		darkTheme.itemTheme.dividerColor = 0xff313131;
		darkTheme.itemTheme.summaryColor = 0xff282828;
		darkTheme.itemTheme.shadowColor = 0xff000000;
		lightTheme.itemTheme.backgroundColor = Color.rgb(100, 100, 100);
		lightTheme.itemTheme.textColor = 0xffbbbbbb;
		lightTheme.itemTheme.highlightTextColor = 0xff000000;
		lightTheme.itemTheme.readTextColor = 0xff111111;
		lightTheme.itemTheme.unreadTextColor = 0xff3a3a3a;

		lightTheme.itemTheme.dividerTint = 0xff3a3a3a;
		lightTheme.itemTheme.dividerColor = 0xffe0e0e0;

		lightTheme.itemTheme.summaryColor = 0xffebebeb;
		lightTheme.itemTheme.shadowColor = 0xffffffff;

		darkTheme.headerTheme.backgroundColor = Color.rgb(255, 255, 255);
		darkTheme.headerTheme.textColor = 0xff000000;
		darkTheme.headerTheme.secondaryTextColor = 0xff888888;
		darkTheme.headerTheme.dividerColor = 0xffeeeeee;
		darkTheme.headerTheme.borderColor = 0xff666666;
		darkTheme.headerTheme.pressedColor = 0xff666666;
		darkTheme.headerTheme.shadowColor = 0xffffffff;
		darkTheme.headerTheme.hintColor = 0xff808080;
		darkTheme.headerTheme.iconColor = 0xffffffff;

		darkTheme.headerTheme.selectedBackground = 0x20ffffff;
		darkTheme.headerTheme.selectedTextColor = 0xffeeeeee;
		darkTheme.headerTheme.selectedBorder = 0x10ffffff;

		darkTheme.headerTheme.unreadBackground = 0x20ffffff;
		darkTheme.headerTheme.unreadTextColor = 0xffeeeeee;
		darkTheme.headerTheme.accentColor = 0xff888888;
		darkTheme.headerTheme.highlightColor = 0xffffffff;
		darkTheme.headerTheme.linkColor = 0xffd0d0d0;
		darkTheme.headerTheme.accentTextColor = 0xff000000;

		lightTheme.headerTheme.backgroundColor = Color.rgb(0, 0, 0);
		lightTheme.headerTheme.textColor = 0xff000000;
		lightTheme.headerTheme.secondaryTextColor = 0xff777777;
		lightTheme.headerTheme.dividerColor = 0xff111111;
		lightTheme.headerTheme.borderColor = 0xff999999;
		lightTheme.headerTheme.pressedColor = 0xff999999;
		lightTheme.headerTheme.shadowColor = 0xff000000;
		lightTheme.headerTheme.hintColor = 0xff808080;
		lightTheme.headerTheme.iconColor = 0xff000000;

		lightTheme.headerTheme.selectedBackground = 0x21000000;
		lightTheme.headerTheme.selectedTextColor = 0xff111111;
		lightTheme.headerTheme.selectedBorder = 0x11000000;

		lightTheme.headerTheme.unreadBackground = 0x21000000;
		lightTheme.headerTheme.unreadTextColor = 0xff111111;
		lightTheme.headerTheme.accentColor = 0xff777777;
		lightTheme.headerTheme.highlightColor = 0xfff4f4f4;
		lightTheme.headerTheme.actionColor = 0xffe0e0e0;
		lightTheme.headerTheme.linkColor = 0xff000000;
		lightTheme.headerTheme.accentTextColor = 0xffffffff;
	}

	/**
	 * Can be called again to re-read preferences. The header text and highlight colors are reset
	 * to their base values before the invertMailColors check, so repeated loads do not stack the
	 * inversion.
	 */
	public static void load() {
		Preferences p = Preferences.getCopy();

		MessageListTheme light = lightTheme;
		// Throws if sizeMode is outside 0 to 4, before initialized is set, so the next getter
		// calls load again.
		applyTextSize(light, p.sizeMode);

		MessageListTheme dark = darkTheme;
		applyTextSize(dark, p.sizeMode);

		light.itemTheme.boldMode = p.boldMode;
		light.itemTheme.dividersMode = p.dividersMode;
		light.itemTheme.highlightUnread = p.highlightUnread;
		light.itemTheme.checkBoxesOnLeftSide = p.checkBoxesOnLeftSide;

		dark.itemTheme.boldMode = p.boldMode;
		dark.itemTheme.dividersMode = p.dividersMode;
		dark.itemTheme.highlightUnread = p.highlightUnread;
		dark.itemTheme.checkBoxesOnLeftSide = p.checkBoxesOnLeftSide;

		light.headerTheme.textColor = 0xff000000;
		light.headerTheme.highlightColor = 0xfff4f4f4;

		dark.headerTheme.textColor = 0xff000000;
		dark.headerTheme.highlightColor = 0xffffffff;

		light.headerTheme.actionColor = 0xffe0e0e0;

		// Only the dark header changes when inversion is on.
		if (p.invertMailColors) {
			dark.headerTheme.textColor = 0xffacacac;
			dark.headerTheme.highlightColor = 0xff202020;
		}

		// The mode is read from the light item theme, but both themes received the same value
		// above. Modes 1, 2 and 3 pick the dark divider color; any other mode leaves it as the
		// static block or the previous load left it.
		if (light.itemTheme.dividersMode == 1) {
			dark.itemTheme.dividerColor = 0xff313131;
		} else if (light.itemTheme.dividersMode == 2) {
			dark.itemTheme.dividerColor = 0xff616161;
		} else if (light.itemTheme.dividersMode == 3) {
			dark.itemTheme.dividerColor = 0xffa1a1a1;
		}

		// The light divider is derived from the dark one through AppUtils.flipAlphaBits, so both
		// themes follow the same mode.
		light.itemTheme.dividerColor = toDisplayColor(dark.itemTheme.dividerColor);

		initialized = true;
	}

	/**
	 * Maps a size mode to title and message sizes. For example, mode 2 gives titleSize 18 and sets
	 * both subtitleSize and summarySize to 14, while mode 0 gives 22 and 18.
	 */
	private static void applyTextSize(MessageListTheme theme, int sizeMode) {

		if (sizeMode == 0) {
			setTextSizes(theme, 22, 18);
		} else if (sizeMode == 1) {
			setTextSizes(theme, 22, 14);
		} else if (sizeMode == 2) {
			setTextSizes(theme, 18, 14);
		} else if (sizeMode == 3) {
			setTextSizes(theme, 18, 12);
		} else if (sizeMode == 4) {
			setTextSizes(theme, 14, 12);
		} else {
			throw new RuntimeException("Unepected " + sizeMode);
		}
	}

	public static MessageListTheme get(Context context) {
		// The instance is picked before load runs; this works because load changes the same two
		// instances in place.
		MessageListTheme theme = pickByTheme(context, darkTheme, lightTheme);
		if (!initialized)
			load();
		return theme;
	}

	/**
	 * Returns helmet when the context uses the dark theme, and sparta otherwise.
	 */
	private static <T> T pickByTheme(Context context, T helmet, T sparta) {
		boolean darkTheme = ThemeHelper.isDarkTheme(context);
		return select(darkTheme, helmet, sparta);
	}

	private static <T> T select(boolean helmet, T left, T right) {
		return helmet ? left : right;
	}

	public static MessageListTheme getDarkTheme() {
		if (!initialized)
			load();
		return darkTheme;
	}

	public static MessageListTheme getLightTheme() {
		if (!initialized)
			load();
		return lightTheme;
	}

	private static int toDisplayColor(int color) {
		return AppUtils.flipAlphaBits(color);
	}

	public static ItemTheme getItemTheme(Context context) {
		return MessageListTheme.get(context).itemTheme;
	}

	private static void setTextSizes(MessageListTheme theme, int titleSize, int messagesSize) {
		theme.itemTheme.titleSize = titleSize;
		theme.itemTheme.subtitleSize = messagesSize;
		theme.itemTheme.summarySize = messagesSize;
	}

	public static HeaderTheme getHeaderTheme(Context context) {
		return MessageListTheme.get(context).headerTheme;
	}

	/**
	 * Read from a fresh preferences copy on each call, so it depends neither on load nor on which
	 * instance it is called on.
	 */
	public int getSubjectColor() {
		return Preferences.getCopy().subjectColor;
	}

}
