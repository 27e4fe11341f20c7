package com.elmelia.activity.messageactivity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.jalnetor.view.NonLockingScrollView;

/**
 * The message's web view inside the scroll view, below the header bar. While the page can pan
 * sideways or more than one finger is down, the scroll view is asked to leave the drag to it.
 */
public class MyWebView extends WebView {
	private final NonLockingScrollView scrollView;

	public MyWebView(Context context, NonLockingScrollView scrollView, View titleBar) {
		super(context);
		this.scrollView = scrollView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean canPan = computeHorizontalScrollRange() > getWidth();
		if (canPan || ev.getPointerCount() > 1) {
			scrollView.requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(ev);
	}
}
