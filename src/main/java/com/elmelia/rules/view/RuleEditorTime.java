/*
 * Runs an activity that edits the time window of one rule, identified by the RuleId extra, with an
 * any-time checkbox and start and end buttons that open a time picker. Each time button works on
 * the rule's own startTime or endTime Date, changing its hours and minutes in place and
 * relabelling itself. The rule is saved when the any-time box changes and again in onDestroy.
 * updateViews syncs the checkbox and enables the time buttons only when any time is off, and
 * onCreate calls it before binding the checkbox listener, so setting the initial state does not
 * trigger a save.
 */
package com.elmelia.rules.view;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import app.reflect.ViewBuilder;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.MdActivity;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleService;
import com.elmelia.utils.AppUtils;

import java.util.Date;

import my.android.support.v7.internal.widget.TintButton;
import my.android.support.v7.internal.widget.TintCheckBox;

public class RuleEditorTime extends MdActivity {
	private RuleIdHolder ids = new RuleIdHolder();
	private Views views = new Views();

	private RuleService rules = DependencyLocator.getInstance3(RuleService.class);
	private Rule rule;
	private boolean updating;

	private static View createTimeButton(final Context context, ViewBuilder root, final Date date) {
		// A one-element array lets the Runnable, created before the button exists, reach the
		// button once it is stored at index 0.
		final Button[] button = new Button[]{null};

		final Runnable refreshTimeButton = new Runnable() {
			@Override
			public void run() {
				button[0].setText(DateUtils.toTimeOnlyString(date));
			}
		};

		button[0] = new TintButton(context);
		ViewBuilder
				.addChildView(root, button[0])
				.wrapContentDefault()
				.setTextSizePx(DpUtils.dpToPx(24))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The picker writes into the same Date passed in, which for onCreate's
						// calls is rule.startTime or rule.endTime, so the rule changes without any
						// setter.
						pickTime(view, date, refreshTimeButton);
					}
				});
		// Run once here so the button shows the starting time before any pick.
		refreshTimeButton.run();
		return button[0];
	}

	private static void createLabel(Context context, ViewBuilder root, String label) {
		ViewBuilder
				.addChildView(root, new TextView(context))
				.wrapContentDefault()
				.setTextValue(label)
				.setTextSizePx(DpUtils.dpToPx(16))
				.setMarginTop(AppUtils.failureCount);
	}

	private void bindAnyTimeCheck() {
		views.anyTimeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean bChecked) {
				// Each toggle writes isAnyTime and calls save() at once, then enables or
				// disables the time buttons.
				ruleOf(RuleEditorTime.this).isAnyTime = bChecked;
				ruleOf(RuleEditorTime.this).save();
				refreshViews(RuleEditorTime.this);
			}
		});
	}

	private void readRuleId() {
		Intent intent = getIntent();
		// A missing extra gives -1, which onCreate passes to getRule.
		ids.ruleId = intent.getIntExtra("RuleId", -1);
	}

	/**
	 * Hour and minute are read from the picker widget rather than from the callback arguments and
	 * set on the Date, leaving its day unchanged; the callback then relabels the button. The
	 * picker opens at the Date's current time and uses 12- or 24-hour mode from the device
	 * setting.
	 */
	private static void showTimePicker(View view, final Date date, final Runnable callback) {
		TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
				date.setHours(timePicker.getCurrentHour());
				date.setMinutes(timePicker.getCurrentMinute());
				callback.run();
			}
		};
		Context context = view.getContext();
		new TimePickerDialog(
				context,
				listener,
				date.getHours(),
				date.getMinutes(),
				DateFormat.is24HourFormat(context)).show();
	}

	public static void start(Context context, int ruleId) {
		Intent intent = new Intent(context, RuleEditorTime.class);
		intent.putExtra("RuleId", ruleId);
		context.startActivity(intent);
	}

	/**
	 * If setChecked below reports a change to the listener, the nested call back into updateViews
	 * returns at once because of this flag.
	 */
	private void updateViews() {
		if (updating) {
			return;
		}
		updating = true;

		views.anyTimeCheck.setChecked(rule.isAnyTime);
		views.startTimeButton.setEnabled(!rule.isAnyTime);
		views.endTimeButton.setEnabled(!rule.isAnyTime);

		updating = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper.initialize(this);

		super.onCreate(savedInstanceState);

		CrashReporter.showPendingReport(this);

		// RESULT_OK is set before any editing, so the caller receives it however the activity is
		// left.
		setResult(Activity.RESULT_OK);

		setTitle(Strings.timeTitle());

		try {
			readRuleId();

			rule = rules.getRule(ids.ruleId);

			Context context = getContext();
			LinearLayout root = (LinearLayout) ViewBuilder.wrap(new LinearLayout(context))
					.setOrientation2(LinearLayout.VERTICAL)
					.getView();
			setContentView(root);
			ViewBuilder holder = ViewBuilder.addView2(root, new ScrollView(context))
					.fillBothDefault();

			ViewBuilder li = ViewBuilder
					.addChildView(holder, new LinearLayout(context))
					.fillBothDefault()
					.setOrientation2(LinearLayout.VERTICAL)
					.setPadding(AppUtils.failureCount);

			// The checkbox is stored in views.anyTimeCheck as part of building it; the negative
			// left margin moves it 4 dp to the left.
			ViewBuilder
					.addChildView(li, views.anyTimeCheck = new TintCheckBox(context))
					.wrapContentDefault()
					.setTextValue(Strings.anyTimeLabel())
					.setMarginLeft(-DpUtils.dpToPx(4));

			createLabel(context, li, Strings.startTimeLabel());
			views.startTimeButton = createTimeButton(context, li, rule.startTime);

			createLabel(context, li, Strings.endTimeLabel());
			views.endTimeButton = createTimeButton(context, li, rule.endTime);

			updateViews();

			bindAnyTimeCheck();
		} catch (Exception e) {
			ErrorActivity.launch(this, e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// rule is null when setup threw before it was loaded or when getRule returned null; the
		// save is skipped in that case.
		if (rule != null) {
			rule.save();
		}
	}

	static Rule ruleOf(RuleEditorTime activity) {
		return activity.rule;
	}

	static void refreshViews(RuleEditorTime activity) {
		activity.updateViews();
	}

	static void pickTime(View view, Date date, Runnable callback) {
		showTimePicker(view, date, callback);
	}

	static class RuleIdHolder {
		public int ruleId;
	}

	static class Views {
		public CheckBox anyTimeCheck;
		public View startTimeButton;
		public View endTimeButton;
	}
}
