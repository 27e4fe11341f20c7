/*
 * Offers to send or ignore a read-receipt request for the bound message. loadReadReceipt runs
 * bindMessage as a background task. bindMessage reads any stored ReadReceiptRow for the message id
 * and posts updateView. Either link sets its flag, redraws the now hidden bar and saves a row in
 * another background task, so the choice still holds the next time the message is bound.
 */
package com.elmelia.message.view.bars;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.webkit.WebView;

import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.MdActivityBase;
import com.elmelia.ParsedMessage;
import com.elmelia.Strings;
import com.elmelia.database.rows.ReadReceiptRow;
import com.elmelia.disposition.DispositionCallback;
import com.elmelia.disposition.DispositionHolder;
import com.elmelia.utils.AppUtils;

public class ReadReceiptBar extends BaseBar {
	/**
	 * Null when the message asks for no receipt, which keeps the bar hidden.
	 */
	private DispositionHolder readReceiptRequest;
	private boolean ignored;
	private boolean sent;
	private String messageId;

	public ReadReceiptBar(MdActivityBase activity, int rows, WebView webView) {
		super(activity, rows, webView);

		if (hostActivity == null)
			return;

		bindBar(hostActivity, rows);
	}

	/**
	 * Visible only while a request exists and it has been neither sent nor ignored. For example, a
	 * stored row with sent true keeps it hidden.
	 */
	private void updateView() {
		if (readReceiptRequest == null) {
			views.bar.setVisibility(View.GONE);
		} else if (sent || ignored) {
			views.bar.setVisibility(View.GONE);
		} else {
			views.bar.setVisibility(View.VISIBLE);

			SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append(String.format(Strings.keepString("%s has asked to be notified when you read this message"), readReceiptRequest.text));
			ssb.append("\n");
			SpanUtils.appendLink(ssb, Strings.keepString("Send Notification"), SpanUtils.clickSpan(new Runnable() {
				@Override
				public void run() {
					sendReadReceipt();
				}
			}));
			ssb.append(" | ");
			SpanUtils.appendLink(ssb, Strings.keepString("Ignore Request"), SpanUtils.clickSpan(new Runnable() {
				@Override
				public void run() {
					ignoreRequest();
				}
			}));
			views.text.setText(ssb);
			views.text.setOnClickListener(null);
			views.items.removeAllViews();

			AndroidUtils.enableLinks(views.text);
		}
		invalidateAll();
	}

	/**
	 * The row's fields are read when the task runs, so it saves the flag values current at that
	 * moment.
	 */
	private void saveReadReceipt() {
		AppUtils.submitTask(new Runnable() {
			@Override
			public void run() {
				ReadReceiptRow row = new ReadReceiptRow();
				row.messageId = messageId;
				row.ignored = ignored;
				row.sent = sent;
				row.save();
			}
		});
	}

	/**
	 * When called from loadReadReceipt this runs off the main thread, which is why the row lookup
	 * happens here and updateView is posted.
	 */
	protected void bindMessage(ParsedMessage msg) {
		readReceiptRequest = msg.readReceiptRequest;

		messageId = msg.headers.messageId;
		ReadReceiptRow readReceipt = AndroidUtils.firstOrNull(ReadReceiptRow.getByMessageId(messageId));

		// sent and ignored come from the stored row, or are cleared when none exists.
		if (readReceipt != null) {
			sent = readReceipt.sent;
			ignored = readReceipt.ignored;
		} else {
			sent = false;
			ignored = false;
		}

		postRunnable(new Runnable() {
			@Override
			public void run() {
				updateView();
			}
		});
	}

	/**
	 * Executes bindMessage on background thread.
	 */
	public void loadReadReceipt(final ParsedMessage msg) {
		AppUtils.submitTask(new Runnable() {
			@Override
			public void run() {
				bindMessage(msg);
			}
		});
	}

	protected void ignoreRequest() {
		ignored = true;
		updateView();
		saveReadReceipt();
	}

	/**
	 * The callback fires before sent is set and saved. If it throws, the bar stays and nothing is
	 * stored.
	 */
	protected void sendReadReceipt() {
		events.fire(DispositionCallback.class).onComplete();
		sent = true;
		updateView();
		saveReadReceipt();
	}
}
