package com.elmelia.activity;

import android.content.Context;

import com.elmelia.library.R;

/**
 * Opens the about page and the help pages (raw HTML resources) with a title. The pages are shown
 * by FaqActivity.
 */
public class AboutActivity {

	public static void start(Context context) {
		FaqActivity.start(context, context.getString(R.string.about_action), R.raw.about);
	}

	public static void start(Context context, String title, int resourceId) {
		FaqActivity.start(context, title, resourceId);
	}

	public static void startWithTitle(Context context, String title, int resourceId) {
		FaqActivity.start(context, title, resourceId);
	}

	public static void show(Context context, String title, int resourceId) {
		FaqActivity.start(context, title, resourceId);
	}
}
