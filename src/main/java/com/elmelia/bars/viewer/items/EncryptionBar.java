package com.elmelia.bars.viewer.items;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.webkit.WebView;

import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.MdFragment;
import com.elmelia.crypto.VerifyListener;
import com.elmelia.message.view.bars.BaseBar;

/**
 * Shown for a signed message that is not encrypted: offers to verify its signatures.
 */
public class EncryptionBar extends BaseBar {
	private final MdFragment fragment;

	public EncryptionBar(MdFragment fragment, int rows, WebView webView) {
		super(fragment, rows, webView);
		this.fragment = fragment;

		if (hostActivity == null) {
			return;
		}

		bindBar(hostActivity, rows);
	}

	/**
	 * A new message hides the offer until show is called for it.
	 */
	public void setUid(String uid) {
		if (views.bar != null) {
			views.bar.setVisibility(View.GONE);
			invalidateAll();
		}
	}

	public void show() {
		if (views.bar == null)
			return;

		Runnable verifyRunnable = new Runnable() {
			@Override
			public void run() {
				fragment.getActivityBus2().fire(VerifyListener.class).onVerify();
			}
		};

		SpannableStringBuilder text = new SpannableStringBuilder();
		text.append("Signed. ");
		SpanUtils.appendLink(text, "Click", SpanUtils.clickSpan(verifyRunnable));
		text.append(" to verify.");
		views.text.setText(text);
		views.text.setOnClickListener(null);
		views.items.removeAllViews();
		AndroidUtils.enableLinks(views.text);

		views.bar.setVisibility(View.VISIBLE);
		invalidateAll();
	}
}
