package com.elmelia.bars.viewer.items;

import android.view.View;
import android.webkit.WebView;

import com.elmelia.ComposeMessageData;
import com.elmelia.MdFragment;
import com.elmelia.message.view.bars.BaseBar;
import com.elmelia.models.Attachment2;

/**
 * Names the attachments of the shown message; parts shown inside the body are left out.
 */
public class AttachmentsBar extends BaseBar {
	public AttachmentsBar(MdFragment fragment, int rows, WebView webView) {
		super(fragment, rows, webView);

		if (hostActivity == null) {
			return;
		}

		bindBar(hostActivity, rows);
	}

	public void bind(ComposeMessageData message) {
		if (views.bar == null)
			return;

		StringBuilder names = new StringBuilder();
		int count = 0;
		for (Attachment2 a : message.attachments) {
			if (a.inline || a.hidden)
				continue;
			if (count > 0)
				names.append(", ");
			names.append(a.fileName);
			count++;
		}

		if (count == 0) {
			views.bar.setVisibility(View.GONE);
		} else {
			views.text.setText(String.format("Attachments (%s): %s", count, names));
			views.items.removeAllViews();
			views.bar.setVisibility(View.VISIBLE);
		}
		invalidateAll();
	}
}
