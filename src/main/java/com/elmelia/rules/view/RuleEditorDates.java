/*
 * Edits a rule's date window on a screen built in code: an any-date checkbox, then labelled start
 * and end date buttons. The checkbox writes isAnyDate, saves, and enables or disables both
 * buttons. Each date button opens a DatePickerDialog that changes the rule's startDate or endDate
 * Date object in place and relabels the button; those picks are saved in onDestroy.
 */
package com.elmelia.rules.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.errors.ErrorReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.Strings;
import com.elmelia.activity.MdActivity;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleService;
import com.elmelia.utils.AppUtils;

import java.util.Date;

import my.android.support.v7.internal.widget.TintCheckBox;

import app.reflect.ViewBuilder;

public class RuleEditorDates extends MdActivity {
	private RuleIdHolder ruleIdHolder = new RuleIdHolder();
	private Rule rule;
	private DatePreferences views = new DatePreferences();
	private RuleService ruleRepository = DependencyLocator.getInstance3(RuleService.class);
	/**
	 * Set while updateViews writes the checkbox, so a listener fired by setChecked cannot start a
	 * second update.
	 */
	private boolean updatingCheckbox;

	static class DatePreferences {
		public CheckBox anyDateCheckBox;
		public View startDateButton;
		public View endDateButton;
	}

	static class RuleIdHolder {
		public int ruleId;
	}

	/**
	 * Static accessor that the anonymous checkbox listener uses to reach the rule.
	 */
	static Rule getRule(RuleEditorDates a) {
		return a.rule;
	}

	private void bindListeners() {
		// Each toggle is saved at once, unlike date picks.
		views.anyDateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				getRule(RuleEditorDates.this).isAnyDate = isChecked;
				getRule(RuleEditorDates.this).save();
				refreshViews(RuleEditorDates.this);
			}
		});
	}

	private void readRuleIdFromIntent() {
		Intent intent = getIntent();
		ruleIdHolder.ruleId = intent.getIntExtra("RuleId", -1);
	}

	/**
	 * java.util.Date counts years from 1900, so 1900 is added going into the picker and subtracted
	 * coming back. Months are 0-based in both Date and DatePicker and pass through unchanged. The
	 * Date is changed in place, then onDone relabels the button.
	 */
	private static void showDatePickerDialog(View v, final Date date, final Runnable onDone) {
		Context context = v.getContext();
		DatePickerDialog.OnDateSetListener r = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				date.setYear(view.getYear() - 1900);
				date.setMonth(view.getMonth());
				date.setDate(view.getDayOfMonth());
				onDone.run();
			}
		};
		int year = date.getYear() + 1900;
		int month = date.getMonth();
		int day = date.getDate();
		DatePickerDialog dialog = new DatePickerDialog(context, r, year, month, day);
		dialog.show();
	}

	public static void start(Context context, int ruleId) {
		Intent intent = new Intent(context, RuleEditorDates.class);
		intent.putExtra("RuleId", ruleId);
		context.startActivity(intent);
	}

	static void refreshViews(RuleEditorDates r) {
		r.updateViews();
	}

	private void updateViews() {
		// Guards against re-entry from the checkbox listener
		if (updatingCheckbox) {
			return;
		}

		updatingCheckbox =true;
		views.anyDateCheckBox.setChecked(rule.isAnyDate);
		// Both buttons are disabled while any date is on; the stored dates stay unchanged.
		views.startDateButton.setEnabled(!rule.isAnyDate);
		views.endDateButton.setEnabled(!rule.isAnyDate);
		updatingCheckbox = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ErrorReporter.showPendingReport(this);
		// Sets the result to OK whether or not anything gets edited.
		setResult(RESULT_OK);

		try {

			readRuleIdFromIntent();
			// Loads the rule directly from RuleService by id, with the id defaulting to -1 just as
			// in RuleEditorActivity.
			rule = ruleRepository.getRule(ruleIdHolder.ruleId);

			Context context = getContext();

			LinearLayout root1 = (LinearLayout) ViewBuilder.wrap(new LinearLayout(context)).orientation(LinearLayout.VERTICAL)
			        .view();
			setContentView(root1);

			{
				ViewBuilder container = ViewBuilder.addTo(root1, new ScrollView(context)).fill();

				ViewBuilder b = ViewBuilder
				        .add(container, new LinearLayout(context))
				        .fill()
				        .orientation(LinearLayout.VERTICAL)
				        .padding(AppUtils.failureCount);

				ViewBuilder.add(b, views.anyDateCheckBox = new TintCheckBox(context)).matchWidth().text(Strings.keepString("Any date"));
				createLabel(context, b, Strings.keepString("Start date"));
				views.startDateButton = createDateButton(context, b, rule.startDate);
				createLabel(context, b, Strings.keepString("End date"));
				views.endDateButton = createDateButton(context, b, rule.endDate);

				// updateViews runs before bindListeners, so setting the checkbox's first state
				// does not save the rule.
				this.updateViews();
				this.bindListeners();
			}

		} catch (Exception e) {
			ErrorActivity.launch(this, e);
		}
	}

	/**
	 * The one-element array lets the Runnable reach a button created after it, since captured
	 * locals must be final. onDone runs once at the end to set the first label, and the button is
	 * returned so updateViews can enable or disable it.
	 */
	private static View createDateButton(Context context, ViewBuilder b, final Date date) {
		final Button[] button = new Button[] { null };
		
		final Runnable onDone = new Runnable() {
			@Override
			public void run() {
				button[0].setText(DateUtils.toDateOnlyString(date));
			}
		};
		
		ViewBuilder.add(b, button[0] = new Button(context)).matchWidth().marginTop(DpUtils.dp(24)).clickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDateClick(v, date, onDone);
			}
		});
		
		onDone.run();
		return button[0];
	}
	
	private static void createLabel(Context context, ViewBuilder b, String text) {
		ViewBuilder.add(b, new TextView(context)).matchWidth().text(text).marginTop(DpUtils.dp(16)).paddingLeft(AppUtils.failureCount);
	}

	static void onDateClick(View v, Date date, Runnable onDone) {
		showDatePickerDialog(v, date, onDone);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Date picks only mutate the Date objects and call no save(). This call on close covers
		// them.
		if (rule != null) {
			rule.save();
		}
	}
	
}
