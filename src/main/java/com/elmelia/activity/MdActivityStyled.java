package com.elmelia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.elmelia.styling.AbstractStyling;

/**
 * A screen whose theme and resources come from the styling module: light or dark after
 * useDarkTheme, with the accent chosen in the preferences. onThemeApplied runs once, when the
 * theme is first built.
 */
public class MdActivityStyled extends MdActivity {
	private final AbstractStyling styling = new AbstractStyling() {
		@Override
		protected Context getContext() {
			return MdActivityStyled.this;
		}

		@Override
		protected Resources createResources() {
			return baseResources();
		}

		@Override
		protected boolean isLightTheme() {
			return !useDarkTheme();
		}

		@Override
		protected void onThemeCreated(Resources.Theme theme) {
			onThemeApplied(theme);
		}
	};

	/**
	 * The resources of the base context, bypassing the getResources override below, which would
	 * route back into the styling.
	 */
	private Resources baseResources() {
		return super.getResources();
	}

	public AbstractStyling getStyle() {
		return styling;
	}

	protected Activity getActivity() {
		return this;
	}

	protected boolean useDarkTheme() {
		return !usesPreferredTheme();
	}

	protected void onThemeApplied(Resources.Theme theme) {
	}

	@Override
	public Resources getResources() {
		return styling.getStylingResources();
	}

	@Override
	public Resources.Theme getTheme() {
		return styling.getThemeOnce();
	}
}
