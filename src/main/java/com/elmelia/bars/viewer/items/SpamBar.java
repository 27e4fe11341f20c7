package com.elmelia.bars.viewer.items;

import android.view.View;
import android.webkit.WebView;

import com.elmelia.ComposeMessageData;
import com.elmelia.MdFragment;
import com.elmelia.message.view.bars.BaseBar;
import com.elmelia.spam.SpamVerdict;

/**
 * Warns when the spam filter judged the shown message to be spam.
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

		if (message.spamInfo != null && message.spamInfo.overallStatus == SpamVerdict.Spam) {
			views.text.setText("This message looks like spam.");
			views.items.removeAllViews();
			views.bar.setVisibility(View.VISIBLE);
		} else {
			views.bar.setVisibility(View.GONE);
		}
		invalidateAll();
	}
}
