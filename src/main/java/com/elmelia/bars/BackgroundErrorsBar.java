/*
 * Shows a bar while PendingErrors has entries and offers cancel and retry actions. A change
 * subscription recomputes visibility on the main thread, and the snapshot taken there is kept in
 * currentOperations. Tapping the bar reports the latest error in that snapshot. Cancel asks the
 * offline queue to retry failed work on a separate thread and clears the error log and pending
 * errors. Retry drains pending errors, runs the offline session worker in the background and
 * reports everything in the error log.
 */
package com.elmelia.bars;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.events.IntPairEvent;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.ExceptionInfo;
import com.elmelia.NotificationUtils;
import com.elmelia.OnChangedListener;
import com.elmelia.PendingErrors;
import com.elmelia.Strings;
import com.elmelia.eventing.EventBus2;
import com.elmelia.library.R;
import com.elmelia.offlinesession.OfflineQueue;
import com.elmelia.offlinesession.OfflineSessionWorker;
import com.elmelia.sync.ErrorLog;

import java.util.List;

public class BackgroundErrorsBar implements View.OnClickListener {

	private View bar;

	private Context getContext() {
		return host.getContext();
	}

	private TextView text;
	private TextView cancelButton;
	private TextView retryButton;

	public BackgroundErrorsBar(Activity activity, ActivityHost host, int parentContainerId) {
		this.host = host;
		settingsRepository = DependencyLocator.getInstance(IntPairEvent.class);
		createBar(host, activity.getLayoutInflater(), parentContainerId);
		subscribe();

		updateVisibility();
	}

	private void createBar(ActivityHost host, LayoutInflater inflater, int parentContainerId) {
		bar = inflater.inflate(R.layout.background_errors_bar, null);
		{
			LinearLayout container = (LinearLayout) host.findContainer(parentContainerId);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			container.addView(bar, params);
			container.invalidate();
		}

		retryButton = (TextView) bar.findViewById(R.id.retry);
		cancelButton = (TextView) bar.findViewById(R.id.cancel);
		text = (TextView) bar.findViewById(R.id.text);

		bar.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		retryButton.setOnClickListener(this);
	}

	private EventBus2 eventBus = new EventBus2();

	private IntPairEvent settingsRepository;

	private ActivityHost host;

	/**
	 * Snapshot from the last updateVisibility; showDetails reads it instead of the live
	 * PendingErrors, so it reports what the bar showed.
	 */
	private List<ExceptionInfo> currentOperations;

	static void refreshOnMain(BackgroundErrorsBar that) {
		that.updateVisibility();
	}

	private void subscribe() {
		settingsRepository.b(eventBus, new OnChangedListener() {
			
			@Override
			public void onChanged() {
				onOperationsChanged();
			}
		});
	}

	private void cancelOperations() {
		// The offline queue call runs on its own thread, while the log and pending errors are
		// cleared on the calling thread without waiting for it.
		ThreadUtils.startThreadFor(getClass(), new Runnable() {
			@Override
			public void run() {
				DependencyLocator.getInstance(OfflineQueue.class).retryFailed();
			}
		});
		ErrorLog.clear();
		PendingErrors.drain();
	}

	private void retryOperations() {
		// Pending errors are drained before the worker starts.
		PendingErrors.drain();
		DependencyLocator.getInstance(OfflineSessionWorker.class).runInBackground();
		ErrorLog.reportAll();
	}

	private void showDetails() {
		ExceptionInfo last = AndroidUtils.lastOfList(currentOperations);

		// A null last entry means there is nothing to report.
		if (last == null) {
			return;
		}

		NotificationUtils.reportError(getContext(), last.exception, "M008");
	}

	private void updateVisibility() {
		// Hidden first, so the early return leaves the bar gone; it is shown only for a non-empty
		// snapshot.
		bar.setVisibility(View.GONE);
		currentOperations = PendingErrors.snapshot();

		if (AndroidUtils.isEmptyList(currentOperations)) {
			return;
		}

		bar.setVisibility(View.VISIBLE);
		String message = Strings.keepString("An operation failed (click for details).");
		text.setText(message);
	}

	protected void onOperationsChanged() {
		host.runOnMain(new Runnable() {
			
			@Override
			public void run() {
				refreshOnMain(BackgroundErrorsBar.this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == bar) {
			showDetails();
		} else if (v == cancelButton) {
			cancelOperations();
		} else if (v == retryButton) {
			retryOperations();
		}
	}
}
