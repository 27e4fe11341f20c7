/*
 * Displays HTML release notes read from a raw resource in a WebView. Callers start it with launch,
 * passing the resource id as the "ResId" intent extra. onCreate reads the id back, marks the
 * current version as shown, then loads the text into the view. Any exception during setup opens
 * ErrorActivity instead.
 */
package com.jalnetor.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.R;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.commons.utils.RawResources;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;

public class ReleaseNotesActivity extends MyActivity {
	private ResIdHolder resIdBox = new ResIdHolder();
	private WebViewHolder webViewBox = new WebViewHolder();
	private HtmlHolder htmlBox = new HtmlHolder();

	private void loadResId() {
		Intent intent = getIntent();
		// A missing extra yields -1.
		resIdBox.resId = intent.getIntExtra("ResId", -1);
	}

	public static void launch(Context context, int resId) {
		Intent intent = new Intent(context, ReleaseNotesActivity.class);
		intent.putExtra("ResId", resId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CrashReporter.showPendingReport(this);
		try {
			// The theme is set before super.onCreate and setContentView so that inflated views
			// pick it up.
			setTheme(R.style.Theme_AppCompat_Light);
			super.onCreate(savedInstanceState);
			setContentView(com.jalnetor.commonslibrary.R.layout.release_notes);
			loadResId();
			// Runs before the resource is read, so the version counts as shown even if loading
			// then fails.
			ReleaseNotesVersion.saveVersion();
			webViewBox.webView = (WebView) findViewById(com.jalnetor.commonslibrary.R.id.web_view);
			htmlBox.html = RawResources.readString(this, resIdBox.resId);
			webViewBox.webView.loadData(htmlBox.html, "text/html", "utf-8");
		} catch (Exception e) {
			ErrorActivity.launch(this, e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	static class ResIdHolder {
		public int resId;
	}

	static class WebViewHolder {
		public WebView webView;
	}

	static class HtmlHolder {
		public String html;
	}
}
