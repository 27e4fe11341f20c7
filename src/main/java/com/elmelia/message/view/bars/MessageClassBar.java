/*
 * Warns about a message whose item class the user has not yet chosen to hide or keep, and offers a
 * link for each choice. Hide queues the class as hidden, then leaves the follow-up to the subclass
 * through prepareHide and then onHidden. Keep queues the class as shown and redraws from the
 * stored messageClass. The bar stays hidden for an empty class or one EwsPreferences already lists
 * as hidden or shown.
 */
package com.elmelia.message.view.bars;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.webkit.WebView;

import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ToastUtils;
import com.elmelia.MdActivityBase;
import com.elmelia.ParsedMessage;
import com.elmelia.ews.EwsPreferences;

public abstract class MessageClassBar extends BaseBar {

	/**
	 * Kept from bindMessage so that keepMessageClass can redraw for the bound message.
	 */
	private String messageClass;

	public MessageClassBar(MdActivityBase activity, int rows, WebView webView) {
		super(activity, rows, webView);

		if (hostActivity == null) {
			return;
		}

		bindBar(hostActivity, rows);
	}

	/**
	 * The prompt appears only for a non-empty class that is in neither preference list. The click
	 * runnables capture itemClass, so the choice applies to the class shown when the bar was
	 * drawn.
	 */
	private void updateClassBar(final String itemClass) {
		if (AndroidUtils.isEmptyString(itemClass)) {
			views.bar.setVisibility(View.GONE);
		} else if (EwsPreferences.isItemClassHidden(itemClass)) {
			views.bar.setVisibility(View.GONE);
		} else if (EwsPreferences.isItemClassShown(itemClass)) {
			views.bar.setVisibility(View.GONE);
		} else {
			views.bar.setVisibility(View.VISIBLE);

			Runnable hideRunnable = new Runnable() {
				@Override
				public void run() {
					hideMessageClass(itemClass);
				}
			};

			Runnable keepRunnable = new Runnable() {
				@Override
				public void run() {
					keepMessageClass(itemClass);
				}
			};

			SpannableStringBuilder text = new SpannableStringBuilder();
			text.append("This message has class of " + itemClass + ". Would you like to ");
			SpanUtils.appendLink(text, "hide", SpanUtils.clickSpan(hideRunnable));
			text.append(" these types of messages in the future or ");
			SpanUtils.appendLink(text, "keep", SpanUtils.clickSpan(keepRunnable));
			text.append("  them shown without showing this warning?");
			views.text.setText(text);

			views.text.setOnClickListener(null);
			views.items.removeAllViews();
			AndroidUtils.enableLinks(views.text);
		}
		invalidateAll();
	}

	/**
	 * Runs in a fixed order: queue the preference, then prepareHide, then onHidden, both supplied
	 * by the subclass.
	 */
	protected void hideMessageClass(String itemClass) {
		ToastUtils.showShort("Hide");
		EwsPreferences.queueHiddenItemClass(itemClass);
		prepareHide();
		onHidden();
	}

	protected abstract void onHidden();

	protected abstract void prepareHide();

	public void bindMessage(ParsedMessage msg) {
		messageClass = msg.messageClass;
		updateClassBar(messageClass);
	}

	/**
	 * Redraws with messageClass, not itemClass, so the bar reflects whatever message is currently
	 * bound.
	 */
	protected void keepMessageClass(String itemClass) {
		ToastUtils.showShort("Keep showing");
		EwsPreferences.queueShownItemClass(itemClass);
		updateClassBar(messageClass);
	}
}
