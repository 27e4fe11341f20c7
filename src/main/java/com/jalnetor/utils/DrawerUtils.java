/*
 * Thin static helpers over a DrawerLayout and its ActionBarDrawerToggle, all working on the
 * left-gravity drawer. Only the two query methods accept a null layout, and they answer false; the
 * others call straight through.
 */
package com.jalnetor.utils;

import android.view.Gravity;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

public class DrawerUtils {

	public static void closeDrawers(final DrawerLayout drawers) {
		drawers.closeDrawers();
	}

	public static boolean isStartDrawerOpen(final DrawerLayout drawers) {
		if (drawers == null) {
			return false;
		}
		return drawers.isDrawerOpen(Gravity.LEFT);
	}

	public static boolean isStartDrawerVisible(final DrawerLayout drawers) {
		if (drawers == null) {
			return false;
		}
		return drawers.isDrawerVisible(Gravity.LEFT);
	}

	public static void openStartDrawer(final DrawerLayout drawers) {
		drawers.openDrawer(Gravity.LEFT);
	}

	public static void setToggleIndicatorEnabled(final ActionBarDrawerToggle toggle, boolean isEnabled) {
		if (isEnabled) {
			toggle.setDrawerIndicatorEnabled(true);
		} else {
			toggle.setDrawerIndicatorEnabled(false);
		}
	}

	/**
	 * Maps a DrawerLayout state constant to its name; an unknown value comes back as its decimal
	 * text, so 5 gives "5".
	 */
	public static String drawerStateName(int newState) {
		if (newState == DrawerLayout.STATE_IDLE) {
			return "STATE_IDLE";
		} else if (newState == DrawerLayout.STATE_DRAGGING) {
			return "STATE_DRAGGING";
		} else if (newState == DrawerLayout.STATE_SETTLING) {
			return "STATE_SETTLING";
		} else {
			return newState + "";
		}
	}

	/**
	 * Alias of openStartDrawer, so both open the left drawer.
	 */
	public static void openDrawer(final DrawerLayout drawers) {
		openStartDrawer(drawers);
	}

	/**
	 * Alias of setToggleIndicatorEnabled.
	 */
	public static void setDrawerIndicatorEnabled(final ActionBarDrawerToggle toggle, boolean isEnabled) {
		setToggleIndicatorEnabled(toggle, isEnabled);
	}
}
