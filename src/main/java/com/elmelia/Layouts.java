/*
 * Exposes the current screen orientation, read from the located Context, and the split-view
 * preferences for landscape and portrait through one shared static instance.
 */
package com.elmelia;

import android.content.Context;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.preferences.Preferences;

public class Layouts {
	public static Layouts instance = new Layouts();

	/**
	 * Layout of the protocol choice screen.
	 */
	public static int account_manual_setup_1 = R.layout.account_manual_setup_1;

	public int getOrientation() {
		return DependencyLocator.getInstance3(Context.class).getResources().getConfiguration().orientation;
	}

	public boolean isSplitInLandscape() {
		return Preferences.getCurrent().splitInLandscape;
	}

	public boolean isSplitInPortrait() {
		return Preferences.getCurrent().splitInPortrait;
	}
}
