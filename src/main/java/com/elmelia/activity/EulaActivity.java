/*
 * Shows the license text from a raw HTML resource in a WebView, under a header. Accepting stores
 * accepted version 2 in the preferences, opens the start screen and closes this one; declining
 * only closes it. When the preferences already report acceptance, both buttons are hidden and the
 * screen is read-only. Any exception during setup is handed to ErrorActivity.
 */
package com.elmelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.jalnetor.commons.utils.ResourceUtils;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.Strings;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.library.R;
import com.elmelia.preferences.Preferences;

public class EulaActivity extends MdActivity {
	private EulaViews views = new EulaViews();
	private EulaContent content = new EulaContent();

	private void acceptEula() {
		// Works on a copy of the preferences and persists it with save(), so the change is written
		// before the start screen opens.
		Preferences p = Preferences.getCopy();
		p.acceptedEulaVersion = 2;
		p.save();
	}

	private void bindButtons() {
		views.acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAccept();
			}
		});
		views.declineButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDecline();
			}
		});
	}

	private void bindViews() {
		views.header = findViewById(R.id.eula_header);
		views.webView = findViewById(R.id.eula);
		views.acceptButton = findViewById(R.id.accept);
		views.declineButton = findViewById(R.id.decline);
	}

	private boolean isEulaAccepted() {
		Preferences p = Preferences.getCopy();
		return p.isEulaAccepted();
	}

	public static void start(Activity owner) {
		Intent intent = new Intent(owner, EulaActivity.class);
		owner.startActivity(intent);
	}

	@Override
	protected boolean usesPreferredTheme() {
		return true;
	}

	protected void onAccept() {
		acceptEula();

		StartActivity.start(this);

		finish();
	}

	protected void onDecline() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This is called ahead of the try block and ahead of super.onCreate, so a pending crash
		// report is shown even if setup then fails.
		CrashReporter.showPendingReport(this);
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.eula);

			bindViews();
			bindButtons();

			// When acceptance is already recorded, nothing remains to decide, so only the text is
			// shown.
			if (isEulaAccepted()) {
				views.acceptButton.setVisibility(View.GONE);
				views.declineButton.setVisibility(View.GONE);
			}

			content.headerText = Strings.eulaTitle();
			content.eulaHtml = ResourceUtils.readRaw(this, R.raw.eula);

			views.header.setText(content.headerText);
			// The page is passed as data with an explicit text/html type and UTF-8 encoding, not
			// loaded from a URL.
			views.webView.loadData(content.eulaHtml, "text/html", "utf-8");
		} catch (Exception e) {
			ErrorActivity.launch(this, e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	static class EulaViews {
		public TextView header;
		public WebView webView;
		public Button acceptButton;
		public Button declineButton;
	}

	static class EulaContent {
		public String headerText;
		public String eulaHtml;
	}
}
