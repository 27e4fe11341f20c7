package com.elmelia.activity.messageslist;

import android.content.Context;
import android.content.res.Configuration;

import com.jalnetor.commons.dependency.DependencyLocator;

/**
 * The screen orientation as last read; updateOrientation reads it again after a configuration
 * change. Read on first use when never updated.
 */
public class OrientationTracker {
	private int orientation = Configuration.ORIENTATION_UNDEFINED;

	public void updateOrientation() {
		Context context = DependencyLocator.getInstance3(Context.class);
		orientation = context.getResources().getConfiguration().orientation;
	}

	private int getOrientation() {
		if (orientation == Configuration.ORIENTATION_UNDEFINED) {
			updateOrientation();
		}
		return orientation;
	}

	public boolean isLandscape() {
		return getOrientation() == Configuration.ORIENTATION_LANDSCAPE;
	}

	public boolean isPortrait() {
		return getOrientation() == Configuration.ORIENTATION_PORTRAIT;
	}
}
