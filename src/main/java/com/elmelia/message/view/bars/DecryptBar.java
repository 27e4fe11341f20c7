/*
 * Shows a bar over an encrypted or signed message with a link that starts decoding. showBar
 * records whether the message is signed and makes the bar visible. Clicking the link switches the
 * bar to a progress text and fires refresh on the Refreshable listeners. finishDecoding returns
 * the bar to its prompt, and hideBar hides it; every change redraws through updateView from the
 * three flags.
 */
package com.elmelia.message.view.bars;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.webkit.WebView;

import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.MdActivityBase;
import com.elmelia.ParsedMessage;
import com.elmelia.security.Refreshable;

public class DecryptBar extends BaseBar {

	/**
	 * Together with signed and decoding, this picks one of five looks: hidden, one of two prompts,
	 * or one of two progress texts.
	 */
	private boolean visible;
	private boolean signed;
	private boolean decoding;

	public DecryptBar(MdActivityBase activity, int rows, WebView webView) {
		super(activity, rows, webView);

		if (hostActivity == null) {
			return;
		}

		bindBar(hostActivity, rows);
	}

	/**
	 * The flag is set and the view redrawn before refresh fires, so the progress text is already
	 * on screen while the listeners work.
	 */
	private void startDecoding() {
		decoding = true;
		updateView();
		events.fire(Refreshable.class).refresh();
	}

	private void updateView() {
		if (visible) {
			views.bar.setVisibility(View.VISIBLE);

			final Runnable decodeRunnable = new Runnable() {
				@Override
				public void run() {
					startDecoding();
				}
			};

			SpannableStringBuilder text = new SpannableStringBuilder();
			// The text depends only on the flags, so calling updateView again, as bindMessage
			// does, rebuilds the same bar.
			if (decoding) {
				if (signed) {
					text.append("Decoding...");
				} else {
					text.append("Decrypting...");
				}
			} else {
				if (signed) {
					text.append("Signed and packaged. ");
					SpanUtils.appendLink(text, "Click", SpanUtils.clickSpan(decodeRunnable));
					text.append(" to decode.");
				} else {
					text.append("Encrypted. ");
					SpanUtils.appendLink(text, "Click", SpanUtils.clickSpan(decodeRunnable));
					text.append(" to decode.");
				}
			}
			views.text.setText(text);
			views.text.setOnClickListener(null);
			views.items.removeAllViews();

			AndroidUtils.enableLinks(views.text);

		} else {
			views.bar.setVisibility(View.GONE);
		}
		invalidateAll();
	}

	public void hideBar() {
		visible = false;
		decoding = false;
		updateView();
	}

	public void finishDecoding() {
		decoding = false;
		updateView();
	}

	public void showBar(boolean signed) {
		visible = true;
		this.signed = signed;
		updateView();
	}

	public void bindMessage(ParsedMessage msg) {
		updateView();
	}
}
