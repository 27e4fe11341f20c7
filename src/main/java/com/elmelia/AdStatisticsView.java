/*
 * Shows a one-line ad statistics bar inside a given LinearLayout, but only when the "AdsStatistic"
 * tracking switch is on. The constructor subscribes to ad statistic changes through a service from
 * DependencyLocator, then adds a colored RelativeLayout holding a status TextView. Each
 * per-provider change is posted to the UI thread, where the text becomes that provider's formatted
 * statistic. Tapping the bar opens a text screen with the whole AdStatistic as JSON.
 */
package com.elmelia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.ads.diagnostics.statistics.OnAdStatisticChanged;
import com.jalnetor.ads.diagnostics.statistics.ProviderStatistic;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.activity.StatisticFormatter;
import com.elmelia.activity.TextActivity;
import com.elmelia.eventing.EventBus2;
import com.elmelia.utils.AppUtils;
import com.elmelia.utils.JsonUtils;

import app.events.IntPairEvent;
import app.reflect.ViewBuilder;
import my.org.json.JSONException;

public class AdStatisticsView {
	private MyActivity activity;
	private TextView statusText;
	private IntPairEvent adService;

	private EventBus2 eventHub = new EventBus2();

	/**
	 * When tracking is off, construction stops here, so nothing is subscribed or added and the
	 * fields stay null. The activity must be a MyActivity or the cast throws.
	 */
	public AdStatisticsView(Activity activity, int containerId) {
		if (!isTrackingEnabled()) {
			return;
		}

		this.activity = (MyActivity) activity;

		adService = DependencyLocator.getInstance3(IntPairEvent.class);
		subscribe();

		buildLayout(activity, containerId);
	}

	private void buildLayout(Activity activity, int containerId) {
		final Context ctx = activity;

		int containerId1 = containerId;
		// The id must resolve to a LinearLayout in the activity's views, or the cast fails.
		LinearLayout container = (LinearLayout) activity.findViewById(containerId1);
		ViewBuilder b = ViewBuilder.addView2(container, new RelativeLayout(activity))
				.setBackgroundColor(0xffcedce9);

		statusText = new TextView(activity);
		ViewBuilder.addChildView(b, statusText).setTextValue(Strings.keepString("Ads statistic"))
				.setTextColor(Color.BLACK)
				.addRule(RelativeLayout.ALIGN_PARENT_LEFT).setPadding(AppUtils.countC);

		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The statistic is read on each tap, so the JSON shows the values at that moment.
				String text = toJsonString(AdStatistic.get());
				TextActivity.show(ctx, text);
			}
		});
	}

	private void subscribe() {
		adService.register(eventHub, new OnAdStatisticChanged() {
			@Override
			public void onChanged(String name) {
				postUpdate(name);
			}

			@Override
			public void onChanged() {
			}
		});
	}

	private boolean isTrackingEnabled() {
		return Track.isEnabled("AdsStatistic");
	}

	/**
	 * Routes the TextView update through runOnUi so the view is touched only on the UI thread.
	 */
	private void postUpdate(final String name) {
		activity.runOnUi(new Runnable() {
			@Override
			public void run() {
				showProvider(name);
			}
		});
	}

	private static String toJsonString(AdStatistic adStatistic) {
		try {
			return JsonUtils.toJsonObjectString(AppUtils.statisticToJson(adStatistic));
		} catch (JSONException e) {
			// A JSONException is rethrown unchecked, so a serialization failure propagates out of
			// the click handler.
			throw new RuntimeException(e);
		}
	}

	private void showProvider(String name) {
		ProviderStatistic statistic = AdStatistic.get().get(name);
		statusText.setText(StatisticFormatter.formatStatistic(statistic));
	}
}
