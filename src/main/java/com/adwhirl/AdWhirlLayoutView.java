/*
 * RelativeLayout that caps its measured size at optional maximums and passes touch interception to
 * an attached AdWhirlLayoutController when one is set. Several ViewGroup callbacks catch
 * NullPointerException, log it through Track and carry on, returning false where a boolean result
 * is expected.
 */
package com.adwhirl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalnetor.commons.diagnostic.Track;

public class AdWhirlLayoutView extends RelativeLayout {

	public AdWhirlLayoutController adWhirlLayout;
	/**
	 * Zero means no cap; a positive value is set through setMaxHeight or setMaxWidth.
	 */
	private int maxHeight;
	private int maxWidth;
	private int _windowVisibility;

	public AdWhirlLayoutView(Context context) {
		super(context);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		this.maxHeight = 0;
		this.maxWidth = 0;
	}

	@Override // Workaround to bug in Android
	public void dispatchWindowFocusChanged(boolean hasFocus) {
		try {
			super.dispatchWindowFocusChanged(hasFocus);
		} catch (NullPointerException e) {
			Track.it(e);
		}
	}

	@Override // Workaround to bug in Android
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		try {
			return super.drawChild(canvas, child, drawingTime);
		} catch (NullPointerException e) {
			Track.it(e);
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent m) {
		// Without a controller, the default RelativeLayout interception applies.
		if (adWhirlLayout != null) {
			return adWhirlLayout.onInterceptTouchEvent(m);
		} else {
			return super.onInterceptTouchEvent(m);
		}
	}

	@Override // Workaround to bug in Android
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		try {
			super.onLayout(changed, l, t, r, b);
		} catch (NullPointerException e) {
			Track.it(e);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int specWidth = MeasureSpec.getSize(widthMeasureSpec);
		int specHeight = MeasureSpec.getSize(heightMeasureSpec);
		// A cap applies only when it is positive and smaller than the offered size. For example,
		// maxWidth 320 with an offered 480 becomes AT_MOST 320, while an offered 200 keeps its
		// original size and mode.
		if (this.maxWidth > 0 && specWidth > this.maxWidth) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(this.maxWidth, MeasureSpec.AT_MOST);
		}
		if (this.maxHeight > 0 && specHeight > this.maxHeight) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.maxHeight, MeasureSpec.AT_MOST);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override // Workaround to bug in Android
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		try {
			return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
		} catch (NullPointerException e) {
			Track.it(e);
		}
		return false;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}
}
