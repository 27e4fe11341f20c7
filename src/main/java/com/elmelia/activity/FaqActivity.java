/*
 * Shows an HTML page in a WebView. The page comes either from an HTML string passed in the intent
 * or from a raw resource, which defaults to R.raw.about. Three start methods fill different
 * subsets of the extras, and readArgs() supplies defaults for the rest. onCreate() chooses the
 * source, routes link clicks through a handler that may open settings, applies any non-white
 * background, and loads the page; a setup exception is sent to ErrorActivity.
 */
package com.elmelia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.ResourceUtils;
import com.jalnetor.commons.utils.WebViewUtils;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.NotificationUtils;
import com.elmelia.library.R;

public class FaqActivity extends MdActivity {
	/**
	 * These keys are shared by the start methods and readArgs(); a write and its read must use the
	 * same constant.
	 */
	private static final String TITLE = "Title";
	private static final String RES_ID = "ResrouceId";
	private static final String HTML_TEXT = "HtmlText";
	private static final String BACKGROUND_COLOR = "BackgroundColor";

	private FaqArgs args = new FaqArgs();
	private FaqViews views = new FaqViews();
	private FaqContent content = new FaqContent();

	private void readArgs() {
		Intent intent = getIntent();
		args.title = intent.getStringExtra(TITLE);
		// Only start() sets a resource id, so the HTML-based start methods get R.raw.about here.
		// It is unused, though, when their HTML is non-empty.
		args.resourceId = intent.getIntExtra(RES_ID, R.raw.about);
		args.htmlText = intent.getStringExtra(HTML_TEXT);
		// White stands for "no color given"; startWithHtmlAndColor is the only start method that
		// sets this extra.
		args.backgroundColor = intent.getIntExtra(BACKGROUND_COLOR, Color.WHITE);
	}

	public static void start(Context context, String title, int resourceId) {
		Intent intent = new Intent(context, FaqActivity.class);
		intent.putExtra(TITLE, title);
		intent.putExtra(RES_ID, resourceId);
		context.startActivity(intent);
	}
	
	public static void startWithHtml(Context context, String title, String htmlText) {
		Intent intent = new Intent(context, FaqActivity.class);
		intent.putExtra(TITLE, title);
		intent.putExtra(HTML_TEXT, htmlText);
		context.startActivity(intent);
	}
	
	public static void startWithHtmlAndColor(Context context, String title, String htmlText, int backgroundColor) {
		Intent intent = new Intent(context, FaqActivity.class);
		intent.putExtra(TITLE, title);
		intent.putExtra(HTML_TEXT, htmlText);
		intent.putExtra(BACKGROUND_COLOR, backgroundColor);
		context.startActivity(intent);
	}
	
	@Override
	protected boolean usesPreferredTheme() {
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CrashReporter.showPendingReport(this);
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.faq);

			readArgs();

			// A null or empty title leaves the activity's default title in place.
			if (!StringUtils.isNullOrEmpty(args.title)) {
				setTitle(args.title);
			}

			views.webView = findViewById(R.id.web_view);

			// A non-empty HTML extra wins. Otherwise the raw resource is read: for example,
			// start(ctx, "Help", id) sends no HTML, so the resource with that id is loaded.
			if (AppUtils.isEmptyString(args.htmlText)) {
				content.html = ResourceUtils.readRaw(this, args.resourceId);
			} else {
				content.html = args.htmlText;
			}

			WebViewClient client = new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (NotificationUtils.openSettingsLink(FaqActivity.this.getContext(), url)){
						return true;
					}
					return false;
				}
			};

			views.webView.setWebViewClient(client);
			WebViewUtils.enableZoom(views.webView, false);
			
			int backgroundColor = args.backgroundColor;
			// Because white is the default, passing Color.WHITE explicitly behaves exactly like
			// passing no color: the WebView keeps its own background.
			if (backgroundColor != Color.WHITE) {
				views.webView.setBackgroundColor(backgroundColor);
			}
			views.webView.loadDataWithBaseURL("faq://", content.html, "text/html", "utf-8", null);
		} catch (Exception e) {
			ErrorActivity.launch(this, e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	static class FaqArgs {
		public String title;
		public int resourceId;
		public String htmlText;
		public int backgroundColor;
	}

	static class FaqViews {
		public WebView webView;
	}

	static class FaqContent {
		public String html;
	}

}
