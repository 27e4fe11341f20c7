package com.elmelia.message.view.bars;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.MdActivityBase;
import com.elmelia.activity.MdActivity;
import com.elmelia.eventing.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.library.R;

import app.events.IntPairEvent;

/**
 * A notice bar above a message's body: a text line and optional item rows, added to the bar
 * container in the message fragment's views. Subclasses show, fill and hide it. Without a host
 * activity nothing is bound.
 */
public class BaseBar {
	/**
	 * The views of one bar: the whole bar, its text and the container of its item rows.
	 */
	public static class BarViews {
		public View bar;
		public TextView text;
		public LinearLayout items;
	}

	protected MdActivity hostActivity;
	protected MdActivity host;
	protected BarViews views = new BarViews();
	/**
	 * The bar's own events (for example a refresh request), for its host to subscribe to.
	 */
	protected EventBus events = new EventBus();
	/**
	 * The app-wide bus the bar listens on, and the cookie its subscriptions live under.
	 */
	protected IntPairEvent listeners = AndroidUtils.getSettingsProvider();
	protected EventBus2 eventBus = new EventBus2();
	private WebView webView;
	private MdActivityBase fragment;

	public BaseBar(MdActivityBase activity, int rows, WebView webView) {
		this.fragment = activity;
		this.hostActivity = activity.getMyActivity();
		this.host = hostActivity;
		this.webView = webView;
	}

	/**
	 * Adds the bar, hidden, to the container with the id rows in the fragment's views: while a
	 * fragment replaces another in the host, the host also holds the outgoing one's container.
	 */
	protected void bindBar(MdActivity host, int rows) {
		ViewGroup container = (ViewGroup) fragment.findViewById(rows);
		View bar = View.inflate(host.getContext(), R.layout.dispositions_bar, null);
		container.addView(bar);
		views.bar = bar;
		views.text = (TextView) bar.findViewById(R.id.text);
		views.items = (LinearLayout) bar.findViewById(R.id.items);
		bar.setVisibility(View.GONE);
	}

	public EventBus getEvents() {
		return events;
	}

	protected Context getContext() {
		return hostActivity.getContext();
	}

	/**
	 * Runs on the UI thread while the host is alive.
	 */
	protected void postRunnable(Runnable runnable) {
		hostActivity.runOnUi(runnable);
	}

	/**
	 * A bar shown or hidden changes the space above the message, so the bar and the message view
	 * are laid out and drawn again.
	 */
	protected void invalidateAll() {
		if (views.bar != null) {
			views.bar.requestLayout();
			views.bar.invalidate();
		}
		if (webView != null) {
			webView.requestLayout();
			webView.invalidate();
		}
	}
}
