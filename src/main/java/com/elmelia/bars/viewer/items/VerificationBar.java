package com.elmelia.bars.viewer.items;

import android.webkit.WebView;

import com.elmelia.ComposeMessageData;
import com.elmelia.activity.messageactivity.MessageFragment;
import com.elmelia.crypto.DecryptListener;
import com.elmelia.message.view.bars.DecryptBar;
import com.elmelia.security.Refreshable;

/**
 * The decrypt bar of the message view: a click on its link asks the view, through the
 * activity's bus, to decrypt the shown message. Below it, the verdict stored for the message.
 */
public class VerificationBar extends DecryptBar {
	private final MessageFragment fragment;
	private ComposeMessageData message;

	public VerificationBar(final MessageFragment fragment, int rows, WebView webView) {
		super(fragment, rows, webView);
		this.fragment = fragment;

		events.subscribe(eventBus, new Refreshable() {
			@Override
			public void refresh() {
				fragment.getActivityBus2().fire(DecryptListener.class).onDecrypt();
			}
		});
	}

	public void bind(ComposeMessageData message) {
		if (hostActivity == null)
			return;

		this.message = message;
		bindMessage(message.toParsedMessage());
	}

	public void showEncrypted(boolean signed) {
		if (hostActivity == null)
			return;

		showBar(signed);
		EncryptionBar.addSigners(fragment, views.items, message.uid, message);
	}

	public void onDecrypted() {
		if (hostActivity == null)
			return;

		hideBar();
	}

	/**
	 * The link comes back so the user may try again.
	 */
	public void onDecryptFailed() {
		if (hostActivity == null)
			return;

		finishDecoding();
		EncryptionBar.addSigners(fragment, views.items, message.uid, message);
	}
}
