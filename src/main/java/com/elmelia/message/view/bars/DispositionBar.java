/*
 * Lists delivery status reports for a sent message in a bar that can be opened and closed.
 * bindMessage stores the message id, registers a DispositionListener and schedules a background
 * query. Its result is posted back, dropped if the bound id has changed, then stored, and unseen
 * reports are marked seen. A change notification for the same id runs the query again. A click on
 * the bar toggles the rows, or on devices where AppUtils.isSPenDevice is true opens them in a
 * dialog; each row's info view shows the report's raw headers.
 */
package com.elmelia.message.view.bars;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.utils.DateUtils;
import com.jalnetor.commons.utils.ThemeUtils;
import com.elmelia.MdActivityBase;
import com.elmelia.ParsedMessage;
import com.elmelia.Strings;
import com.elmelia.activity.messageactivity.MessageHeaders;
import com.elmelia.background.Task;
import com.elmelia.background.TaskScheduler;
import com.elmelia.disposition.Disposition;
import com.elmelia.disposition.DispositionListener;
import com.elmelia.disposition.DispositionStatus;
import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;

import java.io.InputStream;
import java.util.Date;
import java.util.List;

import javax.mail.internet.InternetHeaders;

public class DispositionBar extends BaseBar {
	private TaskScheduler worker;
	private String messageId;
	/**
	 * When true, refreshBar leaves the rows out and labels the bar "[+]"; when false it adds one
	 * row per disposition under "[-]".
	 */
	private boolean expanded = true;
	/**
	 * Starts empty, so the updateVisibility call in bindMessage hides the bar until the first
	 * query result arrives.
	 */
	private List<Disposition> dispositions = AndroidUtils.newArrayList();

	public DispositionBar(MdActivityBase activity, int rows, WebView webView) {
		super(activity, rows, webView);

		if (hostActivity == null)
			return;

		worker = DependencyLocator.getInstance3(TaskScheduler.class);

		bindBar(hostActivity, rows);

		views.bar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleBar();
			}
		});

	}

	/**
	 * Builds one row per disposition. A NotSupported status shows a fixed notice and hides the
	 * info view. Any other status uses its display string, and a null status falls back to
	 * muaDisposition. The row's info view opens that disposition's headers.
	 */
	private static void addDispositionItems(final Context context, LinearLayout items, List<Disposition> dispositions) {
		for (final Disposition disposition : dispositions) {
			View item = View.inflate(context, R.layout.dispositions_bar_item, null);
			items.addView(item);

			TextView text = AndroidUtils.findViewByIdView(item, R.id.text);
			View info = AndroidUtils.findViewByIdView(item, R.id.info);

			CharSequence str;
			DispositionStatus status = disposition.disposition;
			if (status != null) {
				if (status == DispositionStatus.NotSupported) {
					str = String.format("Your SMTP server does NOT support delivery status notifications.");
					AppUtils.hideViews(info);
				} else {
					str = formatDispositionText(disposition.seen, disposition.address, disposition.date, AppUtils.toDisplayString(status));
				}
			} else {
				str = formatDispositionText(disposition.seen, disposition.address, disposition.date, disposition.muaDisposition);
			}

			text.setText(str);

			info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openDisposition(context, disposition);
				}
			});
		}
	}

	/**
	 * Called from bindMessage, so a listener is added each time a message is bound; each one
	 * filters by the current messageId.
	 */
	private void registerListener() {
		listeners.add(eventBus, new DispositionListener() {
			@Override
			public void onMessageChanged(String uid) {
				onNotificationReceived(uid);
			}
		});
	}

	/**
	 * Seen entries get two spaces before the status and unseen ones a "*". For an unseen delivery
	 * this gives "recipient\n* status (date)" as a spannable instead of a plain String.
	 */
	private static CharSequence formatDispositionText(boolean seen, String recipient, Date date, String status) {
		if (seen) {
			return String.format("%s\n  %s (%s)", recipient, status, DateUtils.toString(date));
		} else {
			// Not yet seen entries are marked with "*"
			String text = String.format("%s\n* %s (%s)", recipient, status, DateUtils.toString(date));
			return SpanUtils.toSpannable(text);
		}

	}

	/**
	 * Used on devices where isSPenDevice is true: the bar keeps only a label, and the rows appear
	 * in the dialog from toggleBar.
	 */
	private void showEmptyBar() {
		views.text.setText(Strings.viewDeliveryReports());
		views.items.removeAllViews();
	}

	/**
	 * Reuses the bar's own layout inside a dialog, hiding its header text so that only the rows
	 * show.
	 */
	private static void showDispositionsDialog(Context context, List<Disposition> dispositions) {
		context = ThemeUtils.wrapWithDialogTheme(context);

		AlertDialog.Builder dialog = new AlertDialog.Builder(context).setCancelable(true);

		View dialogView = View.inflate(context, R.layout.dispositions_bar, null);
		TextView text = AndroidUtils.findViewByIdView(dialogView, R.id.text);
		LinearLayout items = AndroidUtils.findViewByIdView(dialogView, R.id.items);

		text.setVisibility(View.GONE);

		addDispositionItems(context, items, dispositions);

		dialog.setView(dialogView);

		dialog.create().show();
	}

	private List<Disposition> queryDispositions() {
		return AppUtils.getDispositionManager().findBySentMessageId(messageId);
	}

	private void fetchDispositions() {
		// The id is captured when the task is scheduled. If another message is bound before the
		// result is posted back, the result is dropped, so a slow query cannot overwrite the newer
		// list.
		final String requestedId = messageId;
		worker.schedule(new Task() {
			@Override
			public void execute() {
				final List<Disposition> dispositions = queryDispositions();
				postRunnable(new Runnable() {
					@Override
					public void run() {
						if (!AppUtils.isEqual(messageId, requestedId))
							return;
						updateDispositions(dispositions);
					}
				});
			}
		});
	}

	/**
	 * Only entries whose seen is false go to markSeen, in a single call; entries already seen are
	 * not sent again.
	 */
	private void storeDispositions(List<Disposition> dispositions) {
		List<Disposition> disps = AndroidUtils.newArrayList();
		for (Disposition d : dispositions) {
			if (d.seen)
				continue;
			disps.add(d);
		}
		AppUtils.getDispositionManager().markSeen(disps, true);
	}

	private void refreshBar() {
		String text;
		if (expanded)
			text = "[+] " + Strings.deliveryReports();
		else
			text = "[-] " + Strings.deliveryReports();
		views.text.setText(text);
		views.items.removeAllViews();
		if (!expanded)
			addDispositionItems(getContext(), views.items, dispositions);
	}

	/**
	 * When AppUtils.anyFlagSet is true for the list, the rows are shown and the unseen ones are
	 * marked seen. Otherwise the bar stays closed.
	 */
	private void updateDispositions(List<Disposition> dispositions) {
		this.dispositions = dispositions;

		if (AppUtils.anyFlagSet(dispositions)) {
			expanded = false;
			storeDispositions(dispositions);
		} else {
			expanded = true;
		}

		updateVisibility();
	}

	/**
	 * The finally block makes invalidateAll run even if updating the text or rows throws.
	 */
	private void updateVisibility() {
		try {
			if (AndroidUtils.isEmptyList(dispositions)) {
				views.bar.setVisibility(View.GONE);
			} else {
				views.bar.setVisibility(View.VISIBLE);
			}

			if (!AndroidUtils.isEmptyList(dispositions)) {
				if (AppUtils.isSPenDevice()) {
					showEmptyBar();
				} else {
					refreshBar();
				}
			}

		} finally {
			invalidateAll();
		}
	}

	/**
	 * Reads recipientDSN as internet headers and formats them. On any exception, including a parse
	 * failure, the error is tracked and the raw text is shown instead. The stream is closed in the
	 * inner finally before the catch runs.
	 */
	private static void showDispositionMessage(Context context, Disposition disposition) {
		Spannable str;
		try {
			InputStream headerStream = AppUtils.toInputStream(disposition.recipientDSN);
			try {
				SpannableStringBuilder strBuilder = new SpannableStringBuilder();
				str = strBuilder;
				InternetHeaders headers = new InternetHeaders(headerStream);
				strBuilder.append(MessageHeaders.formatHeaders(AppUtils.getHeaderList(headers)));
			} finally {
				AppUtils.closeQuietly(headerStream);
			}
		} catch (Exception e) {
			Track.it(e);

			str = new SpannableString(disposition.recipientDSN);
		}

		MessageHeaders.showDispositionHeaders(context, str, disposition);
	}

	protected static void openDisposition(Context context, Disposition disposition) {
		showDispositionMessage(context, disposition);
	}

	private boolean matchesDisposition(String uid) {
		return AppUtils.isEqual(this.messageId, uid);
	}

	/**
	 * Notifications for other ids are ignored. For this message, the fetch is posted through host
	 * instead of running inside the listener callback.
	 */
	protected void onNotificationReceived(final String uid) {
		if (!matchesDisposition(uid))
			return;

		host.post(new Runnable() {
			@Override
			public void run() {
				fetchDispositions();
			}
		});
	}

	/**
	 * messageId must be set before fetchDispositions, because the fetch captures it and later
	 * checks its result against it.
	 */
	public void bindMessage(ParsedMessage msg) {
		messageId = msg.headers.messageId;

		updateVisibility();
		registerListener();
		fetchDispositions();
	}

	/**
	 * On isSPenDevice devices the current list opens in a dialog and the bar's state stays the
	 * same.
	 */
	protected void toggleBar() {
		if (AppUtils.isSPenDevice()) {
			showDispositionsDialog(getContext(), dispositions);
		} else {
			expanded = !expanded;
			updateVisibility();
		}
	}

}
