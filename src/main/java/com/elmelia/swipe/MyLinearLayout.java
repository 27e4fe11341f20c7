package com.elmelia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import input.touch.TouchFilter;

/**
 * A LinearLayout whose touch interception is decided by a listener: the list's swipe handlers
 * take over a gesture by accepting it here.
 */
public class MyLinearLayout extends LinearLayout {
	private TouchFilter onInterceptTouchListener;

	public MyLinearLayout(Context context) {
		super(context);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnInterceptTouchListener(TouchFilter listener) {
		onInterceptTouchListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (onInterceptTouchListener != null && onInterceptTouchListener.accept(event))
			return true;
		return super.onInterceptTouchEvent(event);
	}
}
