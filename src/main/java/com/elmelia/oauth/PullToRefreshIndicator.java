package com.elmelia.oauth;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

/**
 * A thin progress bar over the login page, shown while the page loads (pull) or while the login
 * works in the background (swipe). Either may be set from any thread.
 */
public class PullToRefreshIndicator {
	private final Activity activity;
	private ProgressBar view;
	private boolean pullLoading;
	private boolean swipeLoading;

	public PullToRefreshIndicator(Activity activity) {
		this.activity = activity;
	}

	public View createView() {
		view = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		view.setIndeterminate(true);
		update();
		return view;
	}

	public void setPullLoading() {
		pullLoading = true;
		update();
	}

	public void clearPullLoading() {
		pullLoading = false;
		update();
	}

	public void setSwipeLoading() {
		swipeLoading = true;
		update();
	}

	public void clearSwipeLoading() {
		swipeLoading = false;
		update();
	}

	private void update() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (view != null) {
					view.setVisibility(pullLoading || swipeLoading ? View.VISIBLE : View.INVISIBLE);
				}
			}
		});
	}
}
