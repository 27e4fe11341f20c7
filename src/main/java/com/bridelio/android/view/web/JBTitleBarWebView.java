/*
 * WebView subclass serving as the classic WebView's title bar delegate, reporting the title bar's
 * height, or 0 when none is set. Before scrolling it reads the classic provider's scroll-event
 * flag by reflection and skips the scroll when that flag is false.
 */
package com.bridelio.android.view.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClassic;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ReflectionUtils;

public class JBTitleBarWebView extends TitleBarWebView implements WebViewClassic.TitleBarDelegate {

	public JBTitleBarWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public JBTitleBarWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JBTitleBarWebView(Context context) {
		super(context);
	}

	@Override
	public int getTitleHeight() {
		return mTitleBar != null ? mTitleBar.getHeight() : 0;
	}

	@Override
	public void onSetEmbeddedTitleBar(View view) {
	}

	@Override
	public void scrollTo(int x, int y) {
		try {
			Object mProviderObj = ReflectionUtils.getFieldValue(WebView.class, this, "mProvider");

			Boolean mSendScrollEvent = (Boolean) ReflectionUtils.getFieldValue(WebViewClassic.class, mProviderObj, "mSendScrollEvent");

			// The classic provider suppresses scroll events; skip scrolling then
			if (!mSendScrollEvent.booleanValue())
				return;

		} catch (Exception e) {
			// Any reflection failure, such as a missing field, a provider of another type or a
			// null flag, is logged and the scroll still happens.
			Track.it(e);
		}
		super.scrollTo(x, y);
	}
}
