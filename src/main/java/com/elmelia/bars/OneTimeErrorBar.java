/*
 * Shows one app-wide error message in a bar until it is reported or dismissed. Errors live in a
 * shared static ErrorHolder; setting or clearing it calls onUpdate on the UpdateListener instance
 * from AppUtils. Each bar subscribes its own UpdateListener that re-reads the holder on the main
 * thread. Tapping the bar opens an error dialog for the held exception and clears the error, while
 * the cancel button only clears it.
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
import com.elmelia.errors.ErrorContext;
import com.elmelia.errors.ErrorDialogs;
import com.elmelia.eventing.EventBus2;
import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;

public class OneTimeErrorBar implements View.OnClickListener {

	private View bar;

	private Context getContext() {
		return activity;
	}

	private TextView text;
	private TextView cancelButton;

	public OneTimeErrorBar(Activity activity, int parentContainerId) {
		this.activity = activity;
		// The activity must also implement ActivityHost, or this cast throws ClassCastException.
		this.host = (ActivityHost) activity;
		settingsRepository = DependencyLocator.getInstance(IntPairEvent.class);
		createBar(host, activity.getLayoutInflater(), parentContainerId);
		subscribe();

		updateVisibility();
	}

	private void createBar(ActivityHost host, LayoutInflater inflater, int parentContainerId) {
		bar = inflater.inflate(R.layout.one_time_error_bar, null);
		{
			LinearLayout container = (LinearLayout) host.findContainer(parentContainerId);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			container.addView(bar, params);
			container.invalidate();
		}

		cancelButton = (TextView) bar.findViewById(R.id.cancel);
		text = (TextView) bar.findViewById(R.id.text);

		bar.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	private EventBus2 eventBus = new EventBus2();

	private IntPairEvent settingsRepository;

	/**
	 * Copy of the holder's error from the last updateVisibility; reportError uses it, so it
	 * reports what the bar showed.
	 */
	public ErrorInfo currentError;

	private Activity activity;

	private ActivityHost host;

	private static class ErrorHolder {
		private ErrorInfo currentError;

		public void setError(String message, Exception exception) {
			synchronized (this) {
				// Each error gets a new ErrorInfo. A bar still holding the previous one keeps its
				// own message and exception.
				ErrorInfo error = new ErrorInfo();

				error.message = message;
				error.exception = exception;
				currentError = error;
			}

			// The listener is called after the lock is released, so it can read getError without
			// waiting.
			AppUtils.getInstance(UpdateListener.class).onUpdate();
		}

		public void clearError() {
			synchronized (this) {
				currentError = null;
			}

			AppUtils.getInstance(UpdateListener.class).onUpdate();
		}

		public synchronized ErrorInfo getError() {
			return currentError;
		}
	}

	public static void showError(String message, Exception exception) {
		errorHolder.setError(message, exception);
	}

	/**
	 * Shared by every bar and by showError; a new error replaces the previous one, so only the
	 * latest is shown.
	 */
	public static ErrorHolder errorHolder = new ErrorHolder();

	static void refreshOnMain(OneTimeErrorBar that) {
		that.updateVisibility();
	}

	private void subscribe() {
		settingsRepository.b(eventBus, new UpdateListener() {
			@Override
			public void onUpdate() {
				onErrorChanged();
			}
		});
	}

	private void clearError() {
		errorHolder.clearError();
	}

	private void updateVisibility() {
		bar.setVisibility(View.GONE);
		currentError = errorHolder.getError();

		// A null error, after a clear or before any showError, leaves the bar hidden.
		if (currentError == null) {
			return;
		}

		bar.setVisibility(View.VISIBLE);
		text.setText(currentError.message);
	}

	private void reportError() {
		ErrorInfo error = currentError;

		if (error == null) {
			return;
		}

		ErrorContext context = new ErrorContext(error.exception);
		AppUtils.prefixErrorDescription(context, "M002");
		ErrorDialogs.showError(getContext(), context);

		// Clearing removes the error from the shared holder, so every bar hides on its next
		// update.
		errorHolder.clearError();
	}

	protected void onErrorChanged() {
		host.runOnMain(new Runnable() {
			
			@Override
			public void run() {
				refreshOnMain(OneTimeErrorBar.this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == bar) {
			reportError();
		} else if (v == cancelButton) {
			clearError();
		}
	}

	private static class ErrorInfo {
		String message;
		Exception exception;
	}
}
