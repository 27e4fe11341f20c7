// Stand-in for android.support.v7.app.ActionBar (the old support name; the androidx one extends it): hands on to the window's platform ActionBar.
package android.support.v7.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ActionBar {
	public static final int DISPLAY_SHOW_HOME = android.app.ActionBar.DISPLAY_SHOW_HOME;
	public static final int DISPLAY_HOME_AS_UP = android.app.ActionBar.DISPLAY_HOME_AS_UP;
	public static final int DISPLAY_SHOW_TITLE = android.app.ActionBar.DISPLAY_SHOW_TITLE;
	public static final int DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM;
	public static final int DISPLAY_USE_LOGO = android.app.ActionBar.DISPLAY_USE_LOGO;

	public static class LayoutParams extends android.app.ActionBar.LayoutParams {

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(int width, int height, int gravity) {
			super(width, height, gravity);
		}

		public LayoutParams(int gravity) {
			super(gravity);
		}
	}

	private final android.app.ActionBar platform;

	protected ActionBar(android.app.ActionBar platform) {
		this.platform = platform;
	}


	public void setTitle(CharSequence title) {
		platform.setTitle(title);
	}

	public void setTitle(int resId) {
		platform.setTitle(resId);
	}

	public CharSequence getTitle() {
		return platform.getTitle();
	}

	public void setSubtitle(CharSequence subtitle) {
		platform.setSubtitle(subtitle);
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		platform.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void setHomeButtonEnabled(boolean enabled) {
		platform.setHomeButtonEnabled(enabled);
	}

	public void setDisplayShowTitleEnabled(boolean showTitle) {
		platform.setDisplayShowTitleEnabled(showTitle);
	}

	public void setDisplayShowHomeEnabled(boolean showHome) {
		platform.setDisplayShowHomeEnabled(showHome);
	}

	public void setDisplayShowCustomEnabled(boolean showCustom) {
		platform.setDisplayShowCustomEnabled(showCustom);
	}

	public int getDisplayOptions() {
		return platform.getDisplayOptions();
	}

	public void setDisplayOptions(int options, int mask) {
		platform.setDisplayOptions(options, mask);
	}

	public void setCustomView(View view, LayoutParams layoutParams) {
		platform.setCustomView(view, layoutParams);
	}

	public void setDisplayOptions(int options) {
		platform.setDisplayOptions(options);
	}

	public void setIcon(int resId) {
		platform.setIcon(resId);
	}

	public void setIcon(Drawable icon) {
		platform.setIcon(icon);
	}

	public void setHomeAsUpIndicator(int resId) {
		platform.setHomeAsUpIndicator(resId);
	}

	public void setElevation(float elevation) {
		platform.setElevation(elevation);
	}

	public void setBackgroundDrawable(Drawable d) {
		platform.setBackgroundDrawable(d);
	}

	public void setCustomView(View view) {
		platform.setCustomView(view);
	}

	public void setCustomView(int resId) {
		platform.setCustomView(resId);
	}

	public View getCustomView() {
		return platform.getCustomView();
	}

	public Context getThemedContext() {
		return platform.getThemedContext();
	}

	public int getHeight() {
		return platform.getHeight();
	}

	public boolean isShowing() {
		return platform.isShowing();
	}

	public void show() {
		platform.show();
	}

	public void hide() {
		platform.hide();
	}
}
