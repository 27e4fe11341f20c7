package com.jalnetor.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A vertical scroll view that leaves a drag to its child while the child asks for it, so a web
 * page inside can still be panned sideways and zoomed.
 */
public class NonLockingScrollView extends ScrollView {
	private boolean childLocked;

	public NonLockingScrollView(Context context) {
		super(context);
	}

	/**
	 * The child fills at least the visible height.
	 */
	public void init() {
		setFillViewport(true);
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		childLocked = disallowIntercept;
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			childLocked = false;
		}
		if (childLocked) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
