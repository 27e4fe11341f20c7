package com.jalnetor.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports its scroll changes to one listener.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
	private OnScrollChangedListener onScrollChanged;

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollChanged(OnScrollChangedListener listener) {
		this.onScrollChanged = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChanged != null) {
			onScrollChanged.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
}
