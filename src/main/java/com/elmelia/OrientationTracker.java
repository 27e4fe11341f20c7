/*
 * Keeps a two-state Orientation derived from AppUtils.isDarkTheme. The state is computed at
 * construction and again on each updateOrientation call, and subclasses react to changes through
 * the protected empty hooks.
 */
package com.elmelia;

import com.elmelia.utils.AppUtils;

public class OrientationTracker {
	private Orientation orientation;

	public OrientationTracker() {
		orientation = detectOrientation();
	}

	/**
	 * A dark theme gives Landscape, and any other result gives Portrait.
	 */
	private Orientation detectOrientation() {
		boolean dark = AppUtils.isDarkTheme();
		if (dark) {
			return Orientation.Landscape;
		}
		return Orientation.Portrait;
	}

	private boolean matchesLandscape(Orientation p) {
		return p == Orientation.Landscape;
	}

	private boolean matchesPortrait(Orientation p) {
		return p == Orientation.Portrait;
	}

	public Orientation getOrientation() {
		return orientation;
	}

	public boolean isLandscape() {
		return matchesLandscape(orientation);
	}

	public boolean isPortrait() {
		return matchesPortrait(orientation);
	}

	protected void onLandscape() {
	}

	protected void onPortrait() {
	}

	/**
	 * Recomputes the state and runs exactly one hook only when it actually flips; an unchanged
	 * value runs neither hook.
	 */
	public void updateOrientation() {
		Orientation oldOrientation = orientation;
		orientation = detectOrientation();

		if (matchesLandscape(oldOrientation) && matchesPortrait(orientation)) {
			onLandscape();
		}

		if (matchesPortrait(oldOrientation) && matchesLandscape(orientation)) {
			onPortrait();
		}
	}
}
