package com.jalnetor.logging;

import android.app.Activity;

import com.jalnetor.activity.ActivityHost;

/**
 * The logging bar of a screen whose host activity is an ActivityHost, placed into the bottom bars
 * container with id rid.
 */
public class BottomBarLogger extends LoggingBar {

	public BottomBarLogger(Activity activity, int rid) {
		super((ActivityHost) activity, rid);
	}
}
