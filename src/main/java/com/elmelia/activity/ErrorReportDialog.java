/*
 * Dialog that shows an exception for one account: a summary with clickable web links, a technical
 * report hidden behind a checkbox, and buttons to open the account's server setup or copy a text
 * report to the clipboard. onCreate inflates the layout, finds the views, binds the clicks and
 * fills in the texts, so the DialogViews holder must be filled before any other method reads it.
 * The dialog also subscribes to settings changes and dismisses itself when a change names its own
 * account, comparing addresses case-insensitively.
 */
package com.elmelia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalnetor.activity.DialogBase;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ClipboardUtils;
import com.jalnetor.commons.utils.EmailAddressUtils;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.commons.utils.ToastUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupLauncher;
import com.elmelia.library.R;
import com.elmelia.mail.MailUtils;

public class ErrorReportDialog extends DialogBase implements View.OnClickListener {

	private String account;
	private String title;
	private Exception error;

	public ErrorReportDialog(Activity activity, String account, String title, Exception error) {
		super(activity);
		this.account = account;
		this.title = title;
		this.error = error;
	}

	private void subscribeToUpdates() {
		// Registers through the inherited subscriptions collection; events for other addresses
		// return early, so only a change to this dialog's account closes it.
		AndroidUtils.getSettingsProvider().subscribe(subscriptions, new SettingsProvider.OnSettingsChangedListener() {
			@Override
			public void onSettingsChanged(String email) {
				if (!isForAccount(email)) {
					return;
				}

				closeDialog();
			}
		});
	}

	private void bindClicks() {
		views.showDetails.setOnClickListener(this);
		views.serverSettings.setOnClickListener(this);
		views.copyToClipboard.setOnClickListener(this);
	}

	private void findViews() {
		views.errorMessage = (TextView) findViewById(R.id.error_message);
		views.showDetails = (CheckBox) findViewById(R.id.show_details);
		views.details = (TextView) findViewById(R.id.details);
		views.serverSettings = (Button) findViewById(R.id.server_settings);
		views.copyToClipboard = (Button) findViewById(R.id.copy_to_clipboard);
	}

	private void copyReportToClipboard() {
		ClipboardUtils.getClipboard(getContext()).setText(buildReport());

		ToastUtils.showShort(Strings.copiedToClipboard());
	}

	/**
	 * Builds plain text in fixed sections (title, problem, server, technical details) from the
	 * message and details views, so it is only meaningful after onCreate has filled them. Protocol
	 * holds the account after MailUtils.encodeText, and Host holds what
	 * EmailAddressUtils.getDomain returns for it.
	 */
	private StringBuilder buildReport() {
		String protocol = MailUtils.encodeText(account);
		String host = EmailAddressUtils.getDomain(account);

		return new StringBuilder()
				.append("\n- TITLE -\n\n").append(String.format("%s\n", title))
				.append("\n- PROBLEM -\n\n")
				.append(views.errorMessage.getText())
				.append("\n")
				.append("\n- SERVER -\n\n")
				.append(String.format("Protocol: %s\n", protocol))
				.append(String.format("Host: %s\n", host))
				.append("\n- TECHNICAL DETAILS -\n\n")
				.append(views.details.getText())
				.append("\n- END OF REPORT -\n\n");
	}

	private void closeDialog() {
		dismiss();
	}

	private void openServerSettings() {
		AccountSetupLauncher.startSetupActivity(activity, account);
	}

	private void toggleDetails() {
		// Checked shows the details; unchecked uses GONE, which removes the view from the layout
		// rather than only hiding it.
		int visibility = views.showDetails.isChecked() ? View.VISIBLE : View.GONE;
		views.details.setVisibility(visibility);
	}

	protected boolean isForAccount(String email) {
		return AndroidUtils.equalsIgnoreCase(account, email);
	}

	/**
	 * Holder for the widgets found in findViews; its fields stay null until onCreate has run.
	 */
	private DialogViews views = new DialogViews();

	static class DialogViews {
		public TextView errorMessage;
		public TextView details;
		public CheckBox showDetails;
		public Button serverSettings;
		public Button copyToClipboard;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view identity, and the checkbox is also a click source, so each tap on it
		// re-evaluates the details visibility.
		if (v == views.serverSettings) {
			openServerSettings();
		} else if (v == views.copyToClipboard) {
			copyReportToClipboard();
		} else if (v == views.showDetails) {
			toggleDetails();
		}
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);

		setContentView(R.layout.auth_failed_dialog);

		// Any failure while wiring or filling the views goes to ErrorActivity instead of leaving
		// onCreate, and the dialog may then be only partly set up.
		try {
			findViews();
			bindClicks();

			setCanceledOnTouchOutside(true);

			setTitle(title);

			views.errorMessage.setText(ThrowableUtils.getSummary(error));
			views.details.setText(ThrowableUtils.buildReport(error, AppVersion.getInstance().versionName));
			// Unchecking and then calling toggleDetails makes the details start hidden whatever
			// the layout declares.
			views.showDetails.setChecked(false);

			toggleDetails();

			// Runs after setText because Linkify scans the text the view currently holds.
			Linkify.addLinks(views.errorMessage, Linkify.WEB_URLS);

			subscribeToUpdates();
		} catch (Exception ex) {
			ErrorActivity.launch(getContext(), ex);
		}
	}

}
