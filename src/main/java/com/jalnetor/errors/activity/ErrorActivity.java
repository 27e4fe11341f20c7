/*
 * Shows a captured error and lets the user copy it or send it as a bug report. The static launch
 * methods store a stack trace or message, and optionally details, protocol and domain, as Intent
 * extras under the ExtraKeys names, then start this activity. onCreate reads those extras, turns
 * them into a BugReport through ErrorReports.create, builds the layout in code and wires the
 * buttons. Copy and submit both render the text with ErrorReports.body, and fall back to the
 * on-screen summary if that throws.
 */
package com.jalnetor.errors.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bugreport.BugReportClient;
import app.reflect.ViewBuilder;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.ClipboardUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.ToastUtils;
import com.jalnetor.errors.BugReport;
import com.jalnetor.errors.ErrorReports;

public class ErrorActivity extends Activity {
	/**
	 * Holds an empty set of references until onCreate replaces it with the views createViews
	 * builds; listeners and buildReportText read the replaced set.
	 */
	private ErrorViews views = new ErrorViews();
	private ReportData reportData = new ReportData();
	/**
	 * Built once in onCreate from reportData; it supplies the shown summary, the copied or sent
	 * body, and the uuid and package_version used on fallback and send.
	 */
	private BugReport report;

	static class ErrorViews {
		public Button submitButton, copyButton, cancelButton;
		public TextView detailsText;
		public TextView versionLabel;
		public TextView noticeText;
	}

	static class ReportData {
		public String error;
		public String details;
		public String protocol;
		public String domain;
	}

	/**
	 * Shared by the launchers that write the Intent and by readIntentExtras, which reads it, so
	 * changing a value here changes both sides together.
	 */
	public interface ExtraKeys {
		String EXTRA_ERROR = "Error";
		String EXTRA_DETAILS = "Details";
		String EXTRA_PROTOCOL = "Protocol";
		String EXTRA_DOMAIN = "Domain";
		String EXTRA_TITLE = "Title";
	}

	// --------------------------------
	// Private
	// --------------------------------

	private BugReport buildBugReport() {
		ReportData d = reportData;
		return ErrorReports.create(d.protocol, d.domain, d.details, d.error);
	}

	private ErrorViews createViews() {
		ErrorViews v = new ErrorViews();
		ViewBuilder b;
		// The root column has two children: a weight-1 column that takes the spare height for the
		// version and details, and a grey bar sized to its content for the buttons and notice. The
		// values -1 and -2 are Android's MATCH_PARENT and WRAP_CONTENT.
		ViewBuilder root = ViewBuilder.wrap(new LinearLayout(this));
		root.setOrientation2(LinearLayout.VERTICAL);
		{
			ViewBuilder v0, v1;
			v0 = ViewBuilder.addChildView(root, new LinearLayout(this)).setOrientation2(LinearLayout.VERTICAL).setWidth(-1).setHeightPx(-2).setWeight(1);
			v1 = ViewBuilder.addChildView(v0, new TextView(this));
			b = v1;
			b.setWidth(-1);
			b.setWidth(-2);
			b.setTextColor(0xff313131);
			v.versionLabel = (TextView) b.getView();
			v1 = ViewBuilder.addChildView(v0, new LinearLayout(this));
			b = v1;
			b.setWidth(-1);
			b.setWidth(-2);
			b.setMarginTop(DpUtils.dipToPx(4));
			{
				v0 = v1;
				v1 = ViewBuilder.addChildView(v0, new TextView(this));
				b = v1;
				b.setWidth(-1);
				b.setWidth(-1);
				b.setMarginTop(DpUtils.dipToPx(6));
				// Long stack-trace lines are not wrapped; with the vertical scrollbar and the
				// ScrollingMovementMethod set in onCreate, the text scrolls instead of stretching
				// the screen.
				b.setHorizontallyScrolling2(true);
				b.setScrollBars(ViewBuilder.SCROLLBARS_VERTICAL);
				b.setTextSizeDip(12);
				b.setTextColor(0xff313131);
				v.detailsText = (TextView) b.getView();
			}
			v0 = ViewBuilder.addChildView(root, new LinearLayout(this)).setOrientation2(LinearLayout.VERTICAL).setWidth(-1).setHeightPx(-2).setPaddingTop(DpUtils.dipToPx(2))
					.setBackgroundColor(0xffd0d0d0);
			{
				v1 = ViewBuilder.addChildView(v0, new LinearLayout(this)).setWidth(-1).setHeightPx(-2).setOrientation2(LinearLayout.HORIZONTAL);
				{
					ViewBuilder t0 = v1;
					ViewBuilder t1;
					t1 = ViewBuilder.addChildView(t0, new Button(this));
					b = t1;
					b.setWidth(-2);
					b.setWidth(-2);
					b.setTextValue("Submit Report");
					v.submitButton = (Button) b.getView();
					t1 = ViewBuilder.addChildView(t0, new Button(this));
					b = t1;
					b.setWidth(-2);
					b.setWidth(-2);
					b.setTextValue("Copy");
					v.copyButton = (Button) b.getView();
					t1 = ViewBuilder.addChildView(t0, new Button(this));
					b = t1;
					b.setWidth(-2);
					b.setWidth(-2);
					b.setTextValue("Cancel");
					v.cancelButton = (Button) b.getView();
				}
				v1 = ViewBuilder.addChildView(v0, new TextView(this));
				b = v1;
				b.setTextValue("No personal details will be sent, thanks for helping us continue to improve this product.");
				b.setWidth(-1);
				b.setWidth(-2);
				b.setTextSizeDip(12);
				b.setPadding(DpUtils.dipToPx(3));
				b.setTextColor(0xff313131);
				v.noticeText = (TextView) b.getView();
			}
		}
		// The submit button and the notice that goes with it are passed to AppUtils.setGone, while
		// Copy and Cancel are not.
		AppUtils.setGone(v.submitButton);
		AppUtils.setGone(v.noticeText);
		setContentView(root.getView());
		return v;
	}

	private static AppVersion getAppInfo() {
		return AppVersion.getInstance();
	}

	private void submitReport() {
		// The body is built on the UI thread before finish, because the fallback in
		// buildReportText reads detailsText; the worker thread only receives the finished string.
		final String body = buildReportText();
		ThreadUtils.startThreadFor(getClass(), new Runnable() {
			@Override
			public void run() {
				sendReport(body);
			}
		});
		// Closes at once without waiting for the send, so the user sees no outcome.
		finish();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// getStringExtra gives null for an extra that was never put, so launch and the message
		// variants leave protocol and domain null.
		reportData.protocol = intent.getStringExtra(ExtraKeys.EXTRA_PROTOCOL);
		reportData.domain = intent.getStringExtra(ExtraKeys.EXTRA_DOMAIN);
		reportData.details = intent.getStringExtra(ExtraKeys.EXTRA_DETAILS);
		reportData.error = intent.getStringExtra(ExtraKeys.EXTRA_ERROR);
	}

	public static void launch(Context context, Exception error) {
		launchWithDetails(context, error, null);
	}

	/**
	 * launch under the names other screens call it by.
	 */
	public static void show(Context context, Exception error) {
		launch(context, error);
	}

	public static void report(Context context, Exception error) {
		launch(context, error);
	}

	public static void i(Context context, Exception error) {
		launch(context, error);
	}

	public static void report(Context context, Exception error, String details) {
		launchWithDetails(context, error, details);
	}

	/**
	 * Records the exception with Track, then stores its stack trace as the error text; details may
	 * be null.
	 */
	public static void launchWithDetails(Context context, Exception error, String details) {
		Track.it(error);
		Intent intent = new Intent(context, ErrorActivity.class);
		intent.putExtra(ExtraKeys.EXTRA_ERROR, AppUtils.stackTraceToString(error));
		intent.putExtra(ExtraKeys.EXTRA_DETAILS, details);
		startErrorIntent(context, intent);
	}

	public static void launchWithDomain(Context context, Exception error, String protocol, String domain) {
		launchWithConnection(context, error, protocol, domain, null);
	}

	public static void launchWithConnection(Context context, Exception error, String protocol, String domain, String extra) {
		Track.it(error);
		Intent intent = new Intent(context, ErrorActivity.class);
		intent.putExtra(ExtraKeys.EXTRA_ERROR, AppUtils.stackTraceToString(error));
		intent.putExtra(ExtraKeys.EXTRA_PROTOCOL, protocol);
		intent.putExtra(ExtraKeys.EXTRA_DOMAIN, domain);
		intent.putExtra(ExtraKeys.EXTRA_DETAILS, extra);
		startErrorIntent(context, intent);
	}

	/**
	 * Carries a plain message instead of a stack trace and, having no exception, makes no Track
	 * call.
	 */
	public static void launchWithMessage(Context context, String message) {
		Intent intent = new Intent(context, ErrorActivity.class);
		intent.putExtra(ExtraKeys.EXTRA_ERROR, message);
		startErrorIntent(context, intent);
	}

	public static void launchWithMessageDetails(Context context, String message, String details) {
		Intent intent = new Intent(context, ErrorActivity.class);
		intent.putExtra(ExtraKeys.EXTRA_ERROR, message);
		intent.putExtra(ExtraKeys.EXTRA_DETAILS, details);
		startErrorIntent(context, intent);
	}

	private static void startErrorIntent(Context context, Intent intent) {
		// setFlags replaces any flags already on the intent; NEW_TASK lets callers pass a
		// non-activity Context such as an application or service.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Keeps the caller's task and adds no NEW_TASK flag, so the caller's onActivityResult receives
	 * requestCode when this screen finishes.
	 */
	public static void launchForResult(Activity activity, Exception error, String extra, int requestCode) {
		Track.it(error);
		Intent intent = new Intent(activity, ErrorActivity.class);
		intent.putExtra(ExtraKeys.EXTRA_ERROR, AppUtils.stackTraceToString(error));
		intent.putExtra(ExtraKeys.EXTRA_DETAILS, extra);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Copies the text to the clipboard and confirms with a short "done" toast; the Copy button
	 * calls this.
	 */
	protected void showMessage(String text) {
		ClipboardUtils.getClipboard(this).setText(text);
		ToastUtils.showShort("done");
	}

	protected String buildReportText() {
		// If ErrorReports.body throws, the failure is tracked and the text becomes the summary
		// shown in detailsText plus the report uuid on its own line, so copy and submit still have
		// content.
		try {
			return ErrorReports.body(report);
		} catch (Exception e) {
			Track.it(e);
			return views.detailsText.getText().toString() + "\nuuid: " + report.uuid;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate and before any view exists, so the views built below take
		// Theme_Light.
		setTheme(android.R.style.Theme_Light);
		super.onCreate(savedInstanceState);
		// Extras must be read before the report is built, and both the report and the views must
		// exist before the listeners and texts below use them.
		readIntentExtras();
		report = buildBugReport();
		views = createViews();
		views.detailsText.setMovementMethod(ScrollingMovementMethod.getInstance());
		views.submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submit(ErrorActivity.this);
			}
		});
		views.copyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showMessage(buildReportText());
			}
		});
		views.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		views.versionLabel.setText("Version: " + getAppInfo().versionName);
		views.detailsText.setText(ErrorReports.summary(report));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	static void submit(ErrorActivity act) {
		act.submitReport();
	}

	/**
	 * Runs on the worker thread that submitReport starts; any exception is printed and dropped,
	 * with no retry.
	 */
	protected void sendReport(String body) {
		try {
			BugReportClient client = new BugReportClient();
			client.sendBugReport(report.package_version, body);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
