/*
 * Builds and adjusts menu items. The add* methods funnel into addMenuItemFull or
 * addMenuItemFullDrawable, which add the item to group 0, set an icon and then apply the
 * show-as-action flags. Icons go through getTintedDrawable or tintDrawable, which apply the
 * class-wide tint stored by setTint, unless the caller asks for a raw icon. Show-as-action flags
 * are read and written through ActionMenuItem's own accessors when the item is one; otherwise they
 * go through the platform MenuItem, and reading falls back to reflection.
 */
package com.jalnetor.commons.utils;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.core.graphics.drawable.DrawableCompat;

import com.jalnetor.commons.actionbar.ActionMenuItem;

import java.lang.reflect.Field;

public class MenuItemUtils {
	/**
	 * Looked up once, on the class of the first non-ActionMenuItem read, and reused for every
	 * later item.
	 */
	private static Field showAsActionField;
	/**
	 * Global icon tint, where null leaves icons untinted. It is applied when an icon is set, so
	 * items added before setTint keep their old look.
	 */
	private static Integer tint;
	/**
	 * Values match the platform MenuItem SHOW_AS_ACTION_* flags and combine with bitwise OR, e.g.
	 * IF_ROOM | WITH_TEXT is 5.
	 */
	public static final int SHOW_AS_ACTION_NEVER = 0;
	public static final int SHOW_AS_ACTION_IF_ROOM = 1;
	public static final int SHOW_AS_ACTION_ALWAYS = 2;
	public static final int SHOW_AS_ACTION_WITH_TEXT = 4;
	public static final int SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW = 8;
	public static final int ACTION_TYPE_FLAGS = 327680;

	public static MenuItem addMenuItem(Menu paramMenu, int paramInt, String paramString) {
		return addMenuItemWithIconRes(paramMenu, paramInt, paramString, -1);
	}

	public static MenuItem addMenuItemWithIconRes(Menu menu, int id, String title, int iconRes) {
		int i = 0;
		// An icon resource of -1 means no icon. Items with an icon show as an action if there is
		// room (1); items without one never do (0).
		if (iconRes != -1) {
			i = 1;
		}

		return addMenuItemWithIconResFlags(menu, id, title, iconRes, i);
	}

	public static MenuItem addMenuItemWithIconResFlags(Menu menu, int id, String title, int iconRes, int showAsActionFlags) {
		return addMenuItemFull(menu, id, title, iconRes, showAsActionFlags, true);
	}

	public static MenuItem addMenuItemFull(Menu menu, int id, String title, int iconRes, int showAsActionFlags, boolean autotint) {
		// Every item gets order 0 in group 0; addWithOrder is the way to pick another order.
		MenuItem mi = menu.add(0, id, 0, title);
		// autotint chooses between the tinted and raw icon setters, and the flags are applied
		// after the icon either way.
		if (iconRes != -1) {
			if (autotint) {
				setIconRes(mi, iconRes);
			} else {
				setIconResRaw(mi, iconRes);
			}
		}

		setShowAsActionFlags(mi, showAsActionFlags);
		return mi;
	}

	public static MenuItem addMenuItemWithDrawable(Menu menu, int id, String title, Drawable iconDrawable) {
		int showAsActionFlags = 0;
		// Same rule as the resource variant: a non-null drawable shows if there is room, and null
		// never shows.
		if (iconDrawable != null) {
			showAsActionFlags = 1;
		}

		return addMenuItemWithDrawableFlags(menu, id, title, iconDrawable, showAsActionFlags);
	}

	public static MenuItem addMenuItemWithDrawableFlags(Menu menu, int id, String title, Drawable iconDrawable, int showAsActionFlags) {
		return addMenuItemFullDrawable(menu, id, title, iconDrawable, showAsActionFlags, true);
	}

	public static MenuItem addMenuItemFullDrawable(Menu menu, int id, String title, Drawable iconDrawable, int showAsActionFlags, boolean autotint) {
		MenuItem mi = menu.add(0, id, 0, title);
		if (iconDrawable != null) {
			if (autotint) {
				setIconDrawable(mi, iconDrawable);
			} else {
				setIconDrawableRaw(mi, iconDrawable);
			}
		}

		setShowAsActionFlags(mi, showAsActionFlags);
		return mi;
	}

	public static void showAlways(MenuItem paramMenuItem) {
		setShowAsActionFlags(paramMenuItem, 2);
	}

	public static int getShowAsAction(MenuItem item) {
		// ActionMenuItem keeps its own flags. Other items are read from their private
		// mShowAsAction field, and any reflection failure, such as a class without that field, is
		// rethrown as a RuntimeException.
		if (item instanceof ActionMenuItem) {
			return ((ActionMenuItem) item).getShowAsActionFlags();
		}

		try {
			if (showAsActionField == null) {
				showAsActionField = ReflectionUtils.getField(item.getClass(), "mShowAsAction");
			}

			return showAsActionField.getInt(item);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public static Integer getTint() {
		return tint;
	}

	public static void showIfRoom(MenuItem paramMenuItem) {
		setShowAsActionFlags(paramMenuItem, 1);
	}

	public static void showNever(MenuItem paramMenuItem) {
		setShowAsActionFlags(paramMenuItem, 0);
	}

	public static void setIconRes(MenuItem paramMenuItem, int paramInt) {
		Drawable localDrawable = getTintedDrawable(paramInt);
		paramMenuItem.setIcon(localDrawable);
	}

	public static void setIconDrawable(MenuItem mi, Drawable iconDrawable) {
		// The tint is set on the caller's drawable object itself before it becomes the icon.
		tintDrawable(iconDrawable);
		mi.setIcon(iconDrawable);
	}

	public static void setSubMenuIconRes(SubMenu paramSubMenu, int paramInt) {
		Drawable localDrawable = getTintedDrawable(paramInt);
		paramSubMenu.setIcon(localDrawable);
	}

	public static void setSubMenuIconDrawable(SubMenu paramSubMenu, Drawable paramDrawable) {
		// Unlike setSubMenuIconRes, the drawable is used as given, with no tint.
		paramSubMenu.setIcon(paramDrawable);
	}

	public static void setIconResRaw(MenuItem paramMenuItem, int paramInt) {
		paramMenuItem.setIcon(paramInt);
	}

	public static void setIconDrawableRaw(MenuItem paramMenuItem, Drawable paramDrawable) {
		paramMenuItem.setIcon(paramDrawable);
	}

	public static void setSubMenuIconResRaw(SubMenu paramSubMenu, int paramInt) {
		paramSubMenu.setIcon(paramInt);
	}

	public static void setShowAsActionFlags(MenuItem mi, int showAsActionFlags) {
		// A null item is ignored, so a lookup result can be passed in without a check.
		if (mi == null) {
			return;
		}

		if (mi instanceof ActionMenuItem) {
			((ActionMenuItem) mi).setShowAsActionFlags(showAsActionFlags);
		} else {
			mi.setShowAsAction(showAsActionFlags);
		}
	}

	public static void setTint(Integer t) {
		tint = t;
	}

	public static Drawable getTintedDrawable(int paramInt) {
		// The drawable comes from AppUtils.getDrawableById; with no stored tint it is returned
		// exactly as loaded.
		Drawable localDrawable = AppUtils.getDrawableById(paramInt);
		Integer localInteger = getTint();
		if (localInteger != null) {
			DrawableCompat.setTint(localDrawable, localInteger.intValue());
		}
		return localDrawable;
	}

	public static Drawable tintDrawable(Drawable paramDrawable) {
		Integer localInteger = getTint();
		if (localInteger != null) {
			DrawableCompat.setTint(paramDrawable, localInteger.intValue());
		}
		return paramDrawable;
	}

	public static MenuItem add(Menu menu, int id, String title) {
		return addMenuItem(menu, id, title);
	}

	/**
	 * Plain item at the given order within group 0.
	 */
	public static MenuItem addWithOrder(Menu menu, int id, String title, int order) {
		// No icon or show-as-action flags are applied here.
		return menu.add(0, id, order, title);
	}

	public static MenuItem addWithIcon(Menu menu, int id, String title, Drawable icon) {
		// The icon is tinted, and the item shows if there is room when the icon is non-null and
		// never otherwise.
		return addMenuItemWithDrawable(menu, id, title, icon);
	}

	public static MenuItem addWithIconAndAction(Menu menu, int id, String title, Drawable icon, int showAsActionFlags, boolean autotint) {
		return addMenuItemFullDrawable(menu, id, title, icon, showAsActionFlags, autotint);
	}

	public static MenuItem addWithIconAndFlags(Menu menu, int id, String title, int iconRes, int showAsActionFlags) {
		return addMenuItemWithIconResFlags(menu, id, title, iconRes, showAsActionFlags);
	}

	public static void setIcon(SubMenu subMenu, Drawable icon) {
		setSubMenuIconDrawable(subMenu, icon);
	}
}
