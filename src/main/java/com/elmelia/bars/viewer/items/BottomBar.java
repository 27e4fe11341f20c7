package com.elmelia.bars.viewer.items;

import android.webkit.WebView;

import com.elmelia.ComposeMessageData;
import com.elmelia.MdFragment;
import com.elmelia.ParsedMessage;
import com.elmelia.message.view.bars.UnsubscribeBar;

/**
 * The mailing-list bar below the headers: offers to unsubscribe from the list the shown message
 * came through.
 */
public class BottomBar extends UnsubscribeBar {
	public BottomBar(MdFragment fragment, int rows, WebView webView) {
		super(fragment, rows, webView);
	}

	public void bind(ComposeMessageData message) {
		if (hostActivity == null)
			return;

		ParsedMessage parsed = message.toParsedMessage();
		parsed.listUnsubscribe = message.listUnsubscribe;
		bindMessage(parsed);
	}
}
