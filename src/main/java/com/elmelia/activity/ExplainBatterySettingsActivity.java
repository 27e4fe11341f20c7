/*
 * Builds a short explanation screen in code: a scrolling column holding a header text above a
 * horizontal row of two buttons. "System settings" opens the system list of battery-optimization
 * exemptions and closes this screen; "Ignore" only closes it. The button callbacks go through
 * static helpers that take the activity as an argument.
 */
package com.elmelia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.reflect.ViewBuilder;

import com.jalnetor.commons.utils.AppUtils;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;

public class ExplainBatterySettingsActivity extends MdActivityStyled {
	private void openBatterySettings() {
		// Opens the system screen that lists which apps are exempt from battery optimization.
		// NEW_TASK is needed because the start goes through the application context rather than
		// this activity.
		Intent intent = new Intent(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppUtils.getContext().startActivity(intent);
		// The screen closes right after handing off to the system settings, so returning from
		// there does not land back here.
		finish();
	}

	private void close() {
		finish();
	}

	/**
	 * Adds a button sized to its content to the given row, with a click that runs the passed
	 * Runnable. setAllCaps(false) keeps the label's own letter case.
	 */
	private void addOptionButton(ViewBuilder parent, String label, Runnable onClick) {
		Context context = parent.getContext();
		Button button = new Button(context);
		ViewBuilder.addChild(parent, button).wrapContentDefault().setTextValue(label)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClick.run();
					}
				});
		button.setAllCaps(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This runs ahead of super.onCreate, so whatever it sets up is in place before the base
		// class creates the screen.
		ThemeHelper.initialize(this);

		super.onCreate(savedInstanceState);

		Context context = getContext();

		ViewBuilder contentRoot = ViewBuilder.wrap(new ScrollView(context));

		// The ScrollView is made the content view while still empty; the children added below show
		// up because they are attached to it afterwards.
		AppUtils.setContentViewWrapped(this, contentRoot);

		ViewBuilder container = ViewBuilder.addChild(contentRoot, new LinearLayout(context))
				.fillWidthWrapHeightDefault()
				.setOrientation2(LinearLayout.VERTICAL)
				.setPadding(com.elmelia.utils.AppUtils.failureCount);

		String headerText = Strings.keepString("Explain why....");

		ViewBuilder.addChild(container, new TextView(context)).fillWidthWrapHeightDefault().setTextValue(headerText).setMarginBottom(com.elmelia.utils.AppUtils.countA);
		ViewBuilder row = ViewBuilder.addChild(container, new LinearLayout(context))
				.setOrientation2(LinearLayout.HORIZONTAL)
				.fillWidthWrapHeightDefault();
		addOptionButton(row, Strings.keepString("System settings"), new Runnable() {
			@Override
			public void run() {
				onSystemSettingsClicked(ExplainBatterySettingsActivity.this);
			}
		});
		addOptionButton(row, Strings.keepString("Ignore"), new Runnable() {
			@Override
			public void run() {
				onIgnoreClicked(ExplainBatterySettingsActivity.this);
			}
		});
	}

	/**
	 * The button callbacks route through these static helpers, which act on the instance passed
	 * in.
	 */
	static void onSystemSettingsClicked(ExplainBatterySettingsActivity self) {
		self.openBatterySettings();
	}

	static void onIgnoreClicked(ExplainBatterySettingsActivity self) {
		self.close();
	}

}
