/*
 * Implements a screen for editing a rule's time window: an any-time checkbox plus start and end
 * time pickers. The rule id arrives as an intent extra set by start, the rule is loaded in
 * onCreate, and onBindView connects the widgets. Every change writes into the rule, saves it to
 * the database right away, and calls updateView to refresh the widgets; the Done button only
 * closes the screen. Any exception while loading or binding is sent to ErrorActivity.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import com.elmelia.CrashReport;
import com.elmelia.R;
import com.elmelia.activity.ErrorActivity;
import com.elmelia.dependency.Di;
import com.elmelia.diag.GcTracker;

import java.util.Date;

public class RuleEditorTime extends Activity {
	private IntentExtras _intent = new IntentExtras();
	private Rule _rule;
	private ViewControls _view = new ViewControls();
	private RuleService _ruleService = Di.getRuleService();
	/**
	 * Guards updateView against running inside itself when the widgets it sets fire their own
	 * change listeners.
	 */
	private boolean _runninUpdateView;

	public static void start(Context context, int ruleId) {
		Intent intent = new Intent(context, RuleEditorTime.class);
		// This flag is needed when the caller's context is not an activity, which cannot start one
		// in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("RuleId", ruleId);
		context.startActivity(intent);
	}

	public RuleEditorTime() {
		GcTracker.onCtor(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.prefs_rule_editor_time);

		CrashReport.showIfAny(this);

		// Reading the intent, loading the rule and binding are in one try block, so a failure at
		// any step opens the error screen instead of leaving a half-bound view.
		try {
			readIntent();

			_rule = _ruleService.getById(_intent.ruleId);

			onBindView();
		} catch (Exception ex) {
			ErrorActivity.start(this, ex);
		}
	}

	private void readIntent() {
		Intent intent = getIntent();
		// Falls back to -1 when the extra is missing, which is the same value RuleRepository
		// treats as not yet stored.
		_intent.ruleId = intent.getIntExtra("RuleId", -1);
	}

	protected void onBindView() {
		_view.isAny = (CheckBox) findViewById(R.id.any_time);
		_view.start = (TimePicker) findViewById(R.id.start_time);
		_view.end = (TimePicker) findViewById(R.id.end_time);
		_view.done = (Button) findViewById(R.id.done);

		_view.isAny.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Saving happens in each listener, so every change is kept even if the screen is
				// left without pressing Done.
				_rule.isAnyTime = isChecked;
				_rule.save();
				updateView();
			}
		});

		_view.start.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				_rule.startTime.setHours(hourOfDay);
				_rule.startTime.setMinutes(minute);
				_rule.save();
				updateView();
			}
		});

		_view.end.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				_rule.endTime.setHours(hourOfDay);
				_rule.endTime.setMinutes(minute);
				_rule.save();
				updateView();
			}
		});

		_view.done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		updateView();
	}

	/**
	 * The guard stops only the nested updateView call; listeners fired by setChecked or
	 * setCurrentHour during this method still write the same values back into the rule and save
	 * it.
	 */
	private void updateView() {
		if (_runninUpdateView) {
			return;
		}

		_runninUpdateView = true;

		_view.isAny.setChecked(_rule.isAnyTime);
		// With any time on, the pickers are disabled but keep their stored times, so turning it
		// off again brings back the old window.
		_view.start.setEnabled(!_rule.isAnyTime);
		_view.end.setEnabled(!_rule.isAnyTime);

		setTimePicker(_view.start, _rule.startTime);
		setTimePicker(_view.end, _rule.endTime);

		_runninUpdateView = false;
	}

	private void setTimePicker(TimePicker picker, Date time) {
		int hours = time.getHours();
		int minutes = time.getMinutes();

		picker.setCurrentHour(hours);
		picker.setCurrentMinute(minutes);

		// Sets 24-hour mode on every refresh, so the pickers always show hours 0 to 23 as read
		// from the Date.
		picker.setIs24HourView(true);
	}

	static class IntentExtras {
		public int ruleId;
	}

	static class ViewControls {
		public CheckBox isAny;
		public TimePicker start;
		public TimePicker end;
		public Button done;
	}
}
