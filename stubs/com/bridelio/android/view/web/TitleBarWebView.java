// Stand-in for com.bridelio.android.view.web.TitleBarWebView (a TitleBarWebView library class the tree lacks): a WebView with an embedded title bar view at the top of its content; the title bar scrolls away with the page, which is drawn and touched below it.
package com.bridelio.android.view.web;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

@SuppressWarnings("deprecation")
public class TitleBarWebView extends WebView {
	protected View mTitleBar;
	private boolean touchInTitleBar;

	public TitleBarWebView(Context context) {
		super(context);
	}

	public TitleBarWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleBarWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static TitleBarWebView getInstance(Context context) {
		return new TitleBarWebView(context);
	}

	public void setEmbeddedTitleBarCompat(View titleBar) {
		if (mTitleBar == titleBar) {
			return;
		}
		if (mTitleBar != null) {
			removeView(mTitleBar);
		}
		mTitleBar = titleBar;
		if (titleBar != null) {
			addView(titleBar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
		}
	}

	public int getTitleHeight() {
		return mTitleBar != null ? mTitleBar.getHeight() : 0;
	}

	public int getVisibleTitleHeightCompat() {
		return Math.max(getTitleHeight() - getScrollY(), 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int titleHeight = getTitleHeight();
		if (titleHeight == 0) {
			super.onDraw(canvas);
			return;
		}
		canvas.save();
		canvas.translate(0, titleHeight);
		super.onDraw(canvas);
		canvas.restore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int titleHeight = getTitleHeight();
		if (titleHeight == 0) {
			return super.dispatchTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchInTitleBar = event.getY() < getVisibleTitleHeightCompat();
		}
		if (touchInTitleBar) {
			return super.dispatchTouchEvent(event);
		}
		MotionEvent shifted = MotionEvent.obtain(event);
		shifted.offsetLocation(0, -titleHeight);
		boolean handled = super.dispatchTouchEvent(shifted);
		shifted.recycle();
		return handled;
	}
}
