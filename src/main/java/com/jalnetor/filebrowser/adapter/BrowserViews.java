package com.jalnetor.filebrowser.adapter;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.commonslibrary.R;

import filebrowser.view.BrowserHeaderHolder;

/**
 * The browser screen's views; actions are enabled while a source is open (a cloud signed in).
 */
public class BrowserViews extends BrowserHeaderHolder {
	public final View progress;

	public BrowserViews(MyActivity activity, ListView listView) {
		super(activity, listView);
		View p = activity.findViewById(R.id.fbrowse_progress);
		progress = p == null ? new ProgressBar(activity) : p;
	}

	public void setActionsEnabled(boolean enabled) {
		setLoggedIn(enabled);
	}
}
