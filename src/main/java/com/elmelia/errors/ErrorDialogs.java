/*
 * Shows the error dialog for a report and handles its two actions. showError first converts an
 * ErrorContext through ErrorReportFactory. showErrorDialog inflates the error layout in a
 * dialog-themed context, fills the friendly and technical sections, hides any section whose text
 * is empty, and shows the support area according to supportVisible. One listener serves both
 * buttons. It formats the full report only when a button is clicked, then either starts a support
 * email or copies the text to the clipboard with a toast, and dismisses the dialog either way.
 */
package com.elmelia.errors;

import static com.jalnetor.commons.utils.AndroidUtils.findViewByIdView;
import static com.jalnetor.commons.utils.AndroidUtils.toStringOrNull;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnetor.commons.utils.ThemeUtils;
import com.jalnetor.commons.utils.ToastUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.BugReportSender;
import com.elmelia.ClipboardHelper;
import com.elmelia.Strings;
import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;

public class ErrorDialogs {
	/**
	 * Despite its name, this copies details to the clipboard and shows a toast.
	 */
	static void showMessage(Context context, CharSequence details) {
		showToast(context, details);
	}

	protected static void composeSupportEmail(Context context, String report,
			boolean asHtml) {
		BugReportSender.sendBugReport(context, report, asHtml);
	}

	private static void showToast(Context context, CharSequence message) {
		// The toast confirms the copy, so the clipboard is written first.
		ClipboardHelper.getClipboardManager(context).setText(message);
		ToastUtils.showShort(Strings.copiedToClipboard());
	}

	private static void setOptionalText(View group, TextView label,
			String text) {
		// The container is hidden when text is null or empty; the label is set in both cases.
		AppUtils.setViewVisible(group, !StringUtils.isNullOrEmpty(text));
		label.setText(text);
	}

	public static void showErrorDialog(Context context,
			final ErrorReport report) {
		// With no context the call does nothing and shows no dialog.
		if (context == null) {
			return;
		}

		// The themed context is used for the dialog, the layout and both button actions.
		final Context themedContext = ThemeUtils.wrapWithDialogTheme(context);

		AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
		builder.setTitle(Strings.errorDialogTitle());
		View layout = View.inflate(themedContext, R.layout.error_layout, null);
		builder.setView(layout);

		// The dialog is created before the listener, so the listener can dismiss it.
		final AlertDialog dialog = builder.create();

		final ErrorDialogViews views = new ErrorDialogViews();
		views.friendlyContainer = findViewByIdView(layout,
				R.id.friendly_message_container);
		views.friendlyText = (TextView) findViewByIdView(layout,
				R.id.friendly_message);
		views.technicalContainer = findViewByIdView(layout,
				R.id.technical_message_container);
		views.technicalText = (TextView) findViewByIdView(layout,
				R.id.technical_message);
		views.supportContainer = findViewByIdView(layout,
				R.id.support_container);
		views.supportButton = (Button) findViewByIdView(layout, R.id.support_compose);
		views.copyButton = findViewByIdView(layout, R.id.copy);

		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The report is formatted only when one of the two buttons is clicked.
				if (v == views.supportButton || v == views.copyButton) {
					CharSequence reportText = ErrorReportFormatter
							.formatReport(report);
					if (v == views.supportButton) {
						// The email gets a String, and report.asHtml tells the sender how to treat
						// it.
						String text = toStringOrNull(reportText);
						composeSupportEmail(themedContext, text, report.asHtml);
					} else if (v == views.copyButton) {
						showMessage(themedContext, reportText);
					}
					dialog.dismiss();
				}
			}
		};

		views.supportButton.setOnClickListener(l);
		views.copyButton.setOnClickListener(l);

		setOptionalText(views.friendlyContainer, views.friendlyText,
				report.problem);
		setOptionalText(views.technicalContainer, views.technicalText,
				report.details);
		// The support area and its button follow supportVisible together.
		AppUtils.setVisibility(report.supportVisible, views.supportContainer,
				views.supportButton);

		dialog.show();
	}

	public static void showError(Context context, ErrorContext errorContext) {
		showErrorDialog(context, ErrorReportFactory.buildErrorReport(errorContext));
	}

	/**
	 * Groups the dialog's views so the listener can tell which button was clicked.
	 */
	private static class ErrorDialogViews {
		public View friendlyContainer;
		public TextView friendlyText;
		public View technicalContainer;
		public TextView technicalText;
		public View supportContainer;
		public Button supportButton;
		public View copyButton;
	}
}
