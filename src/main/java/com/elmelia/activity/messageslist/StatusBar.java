/*
 * Shows a one-line status text on the host's views and, after an error, a details button.
 * showError keeps the exception so the text can fall back to its summary. Tapping details opens
 * ErrorActivity with that exception, then clears the error and the text.
 */
package com.elmelia.activity.messageslist;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostics.DiagnosticDumper;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.library.R;

public class StatusBar {
	private ActivityHost host;
	private StatusViews views = new StatusViews();
	private Exception lastError;

	public StatusBar(ActivityHost host) {
		this.host = host;

		// Views must be found before bindClick, which dereferences the details button.
		findViews();
		bindClick();
	}

	private void bindClick() {
		views.detailsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onDetailsClicked();
			}
		});
	}

	private void findViews() {
		views.statusText = (TextView) host.findViewById(R.id.status);
		views.detailsButton = (ImageButton) host.findViewById(R.id.show_details);
	}

	private Context getContext() {
		return host.getContext();
	}

	private static class StatusViews {
		public TextView statusText;
		public ImageButton detailsButton;
	}

	private static void debugLog(String message, Object... objects) {
		if (Track.isDisabled("Status"))
			return;
		Track.me("Status", "[StatusByChannel] " + message, objects);
	}

	/**
	 * lastError is cleared before setStatus2 so the empty message is not replaced by the old
	 * summary, which lets the text be hidden.
	 */
	protected void onDetailsClicked() {
		if (lastError == null)
			return;
		ErrorActivity.launchWithDetails(getContext(), lastError, "Status bar.");
		lastError = null;
		views.detailsButton.setVisibility(View.GONE);
		setStatus2("");
	}

	public void showError(Exception existing) {
		setStatus2(ThrowableUtils.getSummary(existing));
		lastError = existing;
		views.detailsButton.setVisibility(View.VISIBLE);
	}

	/**
	 * A null or empty message falls back to the stored error's summary; if that is empty too, the
	 * text view is hidden, otherwise it is shown.
	 */
	public void setStatus2(String message) {
		if (StringUtils.isNullOrEmpty(message))
			if (lastError != null)
				message = ThrowableUtils.getSummary(lastError);
		int visibility = StringUtils.isNullOrEmpty(message) ? View.GONE : View.VISIBLE;
		views.statusText.setVisibility(visibility);
		views.statusText.setText(message);
		debugLog("setStatus() / setText('%s') / setVisibility(%s)", message, DiagnosticDumper.visibilityToString(visibility));
	}

}
