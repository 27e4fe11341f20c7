package com.elmelia.bars.viewer.items;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.webkit.WebView;

import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.ComposeMessageData;
import com.elmelia.MdFragment;
import com.elmelia.message.view.bars.BaseBar;
import com.elmelia.notices.Notices;

/**
 * Shows the pending notice of the app above a message, with a link to open it and one to close
 * the message view.
 */
public abstract class CloseBar extends BaseBar {
	public CloseBar(MdFragment fragment, int rows, WebView webView) {
		super(fragment, rows, webView);

		if (hostActivity == null) {
			return;
		}

		bindBar(hostActivity, rows);
	}

	protected abstract void onPrimaryAction();

	protected abstract void onClose();

	public void bind(ComposeMessageData message) {
		if (views.bar == null)
			return;

		String notice = Notices.getPending();
		if (notice == null) {
			views.bar.setVisibility(View.GONE);
		} else {
			Runnable openRunnable = new Runnable() {
				@Override
				public void run() {
					onPrimaryAction();
				}
			};
			Runnable closeRunnable = new Runnable() {
				@Override
				public void run() {
					onClose();
				}
			};

			SpannableStringBuilder text = new SpannableStringBuilder();
			text.append(notice).append(" ");
			SpanUtils.appendLink(text, "Open", SpanUtils.clickSpan(openRunnable));
			text.append(" ");
			SpanUtils.appendLink(text, "Close", SpanUtils.clickSpan(closeRunnable));
			views.text.setText(text);
			views.text.setOnClickListener(null);
			views.items.removeAllViews();
			AndroidUtils.enableLinks(views.text);
			views.bar.setVisibility(View.VISIBLE);
		}
		invalidateAll();
	}
}
