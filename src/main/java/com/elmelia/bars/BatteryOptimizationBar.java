/*
 * Shows a bar asking for battery settings changes when, on Android M or later, the power manager
 * reports that battery optimizations still apply to the app. Below M the bar always stays hidden.
 * The settings button opens an activity that explains the battery settings. Visibility is computed
 * at construction; onBatteryStateChanged recomputes it on the main thread, and subscribe registers
 * nothing.
 */
package com.elmelia.bars;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.events.IntPairEvent;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.Strings;
import com.elmelia.activity.ExplainBatterySettingsActivity;
import com.elmelia.eventing.EventBus2;
import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;

@SuppressLint("InlinedApi")
public class BatteryOptimizationBar implements View.OnClickListener {

	private View bar;

	private Context getContext() {
		return host.getContext();
	}

	private TextView text;
	private TextView settingsButton;
	private PowerManager powerManager;

	public BatteryOptimizationBar(Activity activity, ActivityHost host, int parentContainerId) {
		this.host = host;
		settingsRepository = DependencyLocator.getInstance(IntPairEvent.class);
		this.powerManager = AndroidUtils.getPowerManager();
		createBar(host, activity.getLayoutInflater(), parentContainerId);
		subscribe();

		updateVisibility();
	}

	private void createBar(ActivityHost host, LayoutInflater inflater, int parentContainerId) {
		// Reuses the auto-response bar layout, which supplies the settings and text views looked
		// up below.
		bar = inflater.inflate(R.layout.auto_response_mode_bar, null);
		{
			LinearLayout container = (LinearLayout) host.findContainer(parentContainerId);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			container.addView(bar, params);
			container.invalidate();
		}

		settingsButton = (TextView) bar.findViewById(R.id.settings);
		text = (TextView) bar.findViewById(R.id.text);

		bar.setOnClickListener(this);
		settingsButton.setOnClickListener(this);

		text.setText(Strings.keepString("Changes to battery settings needed"));
	}

	private EventBus2 eventBus = new EventBus2();

	private IntPairEvent settingsRepository;

	private ActivityHost host;

	static void refreshOnMain(BatteryOptimizationBar that) {
		that.updateVisibility();
	}

	private void subscribe() {
	}

	private void openBatterySettings() {
		AndroidUtils.startActivityOf(getContext(), ExplainBatterySettingsActivity.class);
	}

	private void updateVisibility() {
		int visibility;

		// isIgnoringBatteryOptimizations exists only from Android M, so older versions take the
		// hidden branch without calling it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Visible only while the power manager says optimizations are not being ignored.
			visibility = powerManager.isIgnoringBatteryOptimizations(AppUtils.getLabel()) ? View.GONE : View.VISIBLE;
		} else {
			visibility = View.GONE;
		}
		bar.setVisibility(visibility);
	}

	protected void onBatteryStateChanged() {
		host.runOnMain(new Runnable() {
			
			@Override
			public void run() {
				refreshOnMain(BatteryOptimizationBar.this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Tapping the bar itself does nothing; only the settings button acts.
		if (v == settingsButton) {
			openBatterySettings();
		}
	}

}
