/*
 * Adds a clickable notification row to a host LinearLayout and shows or hides it according to
 * LogSettings.isEnabled. The constructor fetches the IntPairEvent instance, subscribes to its
 * changes, inflates the row into the layout with the given id and then sets the starting
 * visibility. Each change posts a refresh through the host's runOnUiThread, and a click starts
 * LoggingActivity.
 */
package com.jalnetor.logging;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.events.IntPairEvent;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commonslibrary.R;
import com.elmelia.eventing.EventBus2;

public class LoggingBar {

	private View loggingView;
	private EventBus2 subscriber = new EventBus2();
	private final ActivityHost host;
	private IntPairEvent preferences;
	private final LayoutInflater inflater;

	public LoggingBar(ActivityHost host, int rid) {
		logDebug("ctor()");
		this.host = host;
		preferences = DependencyLocator.getInstance3(IntPairEvent.class);
		inflater = AppUtils.getLayoutInflater(host.getContext());
		subscribeToPreferences();
		inflateInto(rid);
		// Applies the current setting straight away rather than waiting for the first change
		// event.
		updateVisibility();
	}

	private void inflateInto(int rid) {
		// Inflated with no parent, so the params set below decide its size: full width and content
		// height.
		loggingView = inflater.inflate(R.layout.logging_notification, null);
		// rid must name a LinearLayout in the host; any other view type fails this cast.
		LinearLayout parent = (LinearLayout) host.findView(rid);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		parent.addView(loggingView, params);
		parent.invalidate();

		loggingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openLoggingActivity();
			}
		});
	}

	private void subscribeToPreferences() {
		preferences.addListener(subscriber, new ChangeListener() {
			@Override
			public void onChanged() {
				onPreferencesChanged();
			}
		});
	}

	private boolean isLoggingEnabled() {
		LogSettings settings = LogSettings.getInstance();
		logDebug("isEnabled() / %s", settings.isEnabled());
		return settings.isEnabled();
	}

	private void refresh() {
		updateVisibility();
	}

	private void logDebug(String format, Object... args) {
		// Prefixes each message with this instance's hash code in hex, so output from several bars
		// can be told apart.
		Track.me("Bug9", "[LoggingBar][%s] %s", AppUtils.toHexInt(hashCode()), String.format(format, args));
	}

	private void updateVisibility() {
		logDebug("update(...)");

		if (isLoggingEnabled()) {
			logDebug("setVisibility(VISIBLE)");
			loggingView.setVisibility(View.VISIBLE);
		} else {
			logDebug("setVisibility(GONE)");
			loggingView.setVisibility(View.GONE);
		}
	}

	protected void onPreferencesChanged() {
		logDebug("onLoggingPreferencesChanged()");
		final LoggingBar self = this;
		// Visibility changes are made on the UI thread, so the refresh is posted through the host
		// instead of running on the notifying thread.
		host.runOnUiThread(() -> self.refresh());
	}

	protected void openLoggingActivity() {
		AppUtils.startActivityOf(host.getContext(), LoggingActivity.class);
	}
}
