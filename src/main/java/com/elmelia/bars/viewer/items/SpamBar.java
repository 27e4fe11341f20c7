package com.elmelia.bars.viewer.items;

import android.view.View;
import android.webkit.WebView;

import com.elmelia.ComposeMessageData;
import com.elmelia.MdFragment;
import com.elmelia.message.view.bars.BaseBar;

/**
 * The message view's spam warning is the layout's spam_bar (MessageViewer shows it, Not spam hides
 * it), so this bar stays hidden.
 */
public class SpamBar extends BaseBar {
	public SpamBar(MdFragment fragment, int rows, WebView webView) {
		super(fragment, rows, webView);

		if (hostActivity == null) {
			return;
		}

		bindBar(hostActivity, rows);
	}

	public void bind(ComposeMessageData message) {
		if (views.bar == null)
			return;

		views.bar.setVisibility(View.GONE);
		invalidateAll();
	}
}
