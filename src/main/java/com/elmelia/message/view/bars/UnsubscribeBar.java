/*
 * Shows a mailing-list bar with links to unsubscribe, hide the bar, or retry or cancel a failed
 * request, using state kept by UnsubscribeManager. bindMessage builds a MailingListKey from the
 * list name and the first list id. It loads the state only when the preference is on and both the
 * id and the unsubscribe URL are present. The constructor registers a MailingListDao listener
 * whose remove callback is posted to onStatusLoaded, which reloads the state for the matching key.
 * The link actions call the manager; the bar redraws only in bindMessage or that callback.
 */
package com.elmelia.message.view.bars;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.webkit.WebView;

import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.elmelia.MdActivityBase;
import com.elmelia.ParsedMessage;
import com.elmelia.UiHelper;
import com.elmelia.UnexpectedException;
import com.elmelia.preferences.Preferences;
import com.elmelia.unsubscribe.MailingListDao;
import com.elmelia.unsubscribe.MailingListKey;
import com.elmelia.unsubscribe.UnsubscribeManager;
import com.elmelia.unsubscribe.UnsubscribeState;
import com.elmelia.utils.AppUtils;

public class UnsubscribeBar extends BaseBar {
	private String listName;
	private String listId;
	private String unsubscribeUrl;
	/**
	 * Built in bindMessage and compared in onStatusLoaded to filter notifications for other lists.
	 */
	private MailingListKey unsubscribeTarget;
	/**
	 * Null hides the bar; it is left null when the preference is off or the list id or URL is
	 * missing.
	 */
	private UnsubscribeState unsubscribeState;

	/**
	 * Assigned by the field initializer, which runs before the constructor body.
	 */
	private UnsubscribeManager unsubscribeService = AppUtils.getUnsubscribeManager();

	public UnsubscribeBar(MdActivityBase activity, int rows, WebView webView) {
		super(activity, rows, webView);

		if (hostActivity == null)
			return;

		bindBar(hostActivity, rows);
		subscribeStatus();
	}

	private void subscribeStatus() {
		listeners.add(eventBus, new MailingListDao() {
			@Override
			public void remove(final MailingListKey key) {
				postRunnable(new Runnable() {
					@Override
					public void run() {
						onStatusLoaded(key);
					}
				});
			}
		});
	}

	private void cancelUnsubscribe() {
		unsubscribeService.clearResult(unsubscribeTarget);
	}

	private void reportUnsubscribeError(Exception ex) {
		UiHelper.reportError(getContext(), ex, "M015");
	}

	private void hideBar() {
		unsubscribeService.hide(unsubscribeTarget);
	}

	/**
	 * Only a change of this bar's list reloads its state; other keys are ignored.
	 */
	private void onStatusLoaded(final MailingListKey key) {
		if (!AndroidUtils.isEqual(key, unsubscribeTarget))
			return;

		// Applies the same conditions as bindMessage. When they fail, the state already held is
		// left as it is.
		if (!Preferences.getCurrent().showMailingListBar || !AndroidUtils.isNotEmptyString(listId)
				|| !AndroidUtils.isNotEmptyString(unsubscribeUrl))
			return;

		unsubscribeState = unsubscribeService.getState(unsubscribeTarget);
		updateBar();
	}

	private void openUnsubscribeUrl() {
		unsubscribeService.unsubscribe(hostActivity, unsubscribeTarget, unsubscribeUrl);
	}

	/**
	 * Makes the same manager call as the first request, with the stored key and URL.
	 */
	private void retryUnsubscribe() {
		unsubscribeService.unsubscribe(hostActivity, unsubscribeTarget, unsubscribeUrl);
	}

	private void updateBar() {
		if (unsubscribeState == null || unsubscribeState.hidden) {
			views.bar.setVisibility(View.GONE);
		} else {
			views.bar.setVisibility(View.VISIBLE);

			Runnable retryUnsubscribe = new Runnable() {
				@Override
				public void run() {
					retryUnsubscribe();
				}
			};

			Runnable cancelUnsubscribe = new Runnable() {
				@Override
				public void run() {
					cancelUnsubscribe();
				}
			};

			Runnable promptUnsubscribe = new Runnable() {
				@Override
				public void run() {
					openUnsubscribeUrl();
				}
			};

			Runnable viewError = new Runnable() {
				@Override
				public void run() {
					reportUnsubscribeError(unsubscribeState.error);
				}
			};

			Runnable hideBar = new Runnable() {
				@Override
				public void run() {
					hideBar();
				}
			};

			SpannableStringBuilder text = new SpannableStringBuilder();

			// 1: failed, 2: request sent, 0: not unsubscribed yet
			switch (unsubscribeState.status) {
			case 1:
				// Network errors are shown as plain text. Other errors become an "error" link that
				// reports them through UiHelper with code "M015".
				if (unsubscribeState.error == null) {
					text.append("Unsubscribe failed");
				} else {
					text.append("Unsubscribe failed with ");
					if (AppUtils.isNetworkException(unsubscribeState.error)) {
						text.append("network error");
					} else {
						SpanUtils.appendLink(text, "error", SpanUtils.clickSpan(viewError));
					}
				}
				SpanUtils.append(text, ". Click to ");
				SpanUtils.appendLink(text, "Retry", SpanUtils.clickSpan(retryUnsubscribe));
				text.append(" or ");
				SpanUtils.appendLink(text, "Cancel", SpanUtils.clickSpan(cancelUnsubscribe));
				text.append(".");
				break;
			case 2:
				// A sent request shows only its date and offers no links.
				text.append(String.format("Unsubscribe request sent on %s", DateUtils.toDateOnlyString(unsubscribeState.unsubscribeDate)));
				break;
			case 0:
				text.append("Mailing list message. Click to ");
				SpanUtils.appendLink(text, "Unsubscribe", SpanUtils.clickSpan(promptUnsubscribe));
				text.append(" or to ");
				SpanUtils.appendLink(text, "hide", SpanUtils.clickSpan(hideBar));
				text.append(" this bar.");
				break;
			default:
				throw new UnexpectedException(unsubscribeState.status);
			}
			views.text.setText(text);

			views.text.setOnClickListener(null);
			views.items.removeAllViews();

			AndroidUtils.enableLinks(views.text);

		}
		invalidateAll();
	}

	public void bindMessage(ParsedMessage msg) {
		// Only the first list id takes part in the key.
		listId = AndroidUtils.firstElement(msg.listIds);
		listName = msg.listName;
		unsubscribeUrl = msg.listUnsubscribe;

		// The key is built even when the bar stays hidden, so onStatusLoaded still compares
		// against this message's list.
		unsubscribeTarget = new MailingListKey(listName, listId);

		if (Preferences.getCurrent().showMailingListBar) {
			if (AndroidUtils.isNotEmptyString(listId) && AndroidUtils.isNotEmptyString(msg.listUnsubscribe)) {
				unsubscribeState = unsubscribeService.getState(unsubscribeTarget);
			} else {
				unsubscribeState = null;
			}
		} else {
			unsubscribeState = null;
		}

		updateBar();
	}
}
