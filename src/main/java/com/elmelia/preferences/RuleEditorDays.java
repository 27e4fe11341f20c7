/*
 * Implements a dialog preference that edits which days of the week a rule applies to. Each time
 * the dialog binds, the rule is reloaded by id, one toggle button is built per day in
 * DayUtils.Week, and a spinner is wired up to offer presets at positions 0 to 3. Spinner picks and
 * button taps change the in-memory day set and then call updateView, which repaints the buttons
 * and moves the spinner to match the set. The _updatingView flag stops those repaints from being
 * read back as new user input. The rule is saved only when the dialog closes with a positive
 * result.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.elmelia.R;
import com.elmelia.dependency.Di;
import com.elmelia.diag.GcTracker;

public class RuleEditorDays extends DialogPreference {
	/**
	 * Must be set through setRuleId before the dialog binds, because onBindDialogView loads the
	 * rule by this id.
	 */
	private int _ruleId;
	/**
	 * Reloaded on every bind, so edits from a dialog that was closed without saving are dropped
	 * and do not carry over to the next opening.
	 */
	private Rule _rule;
	private ViewControls _view = new ViewControls();
	private RuleService _ruleService = Di.getRuleService();
	/**
	 * Stays true while updateView pushes state into the widgets, so the listeners fired by that
	 * push are ignored.
	 */
	private boolean _updatingView;

	public RuleEditorDays(Context context, AttributeSet attrs) {
		super(context, attrs);
		GcTracker.onCtor(this);
	}

	public RuleEditorDays(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		GcTracker.onCtor(this);
	}

	public void setRuleId(int ruleId) {
		_ruleId = ruleId;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);

		_rule = _ruleService.getById(_ruleId);

		_view.spinner = (Spinner) view.findViewById(R.id.spinner);
		_view.daysContainer = (LinearLayout) view.findViewById(R.id.days_container);

		_view.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				onDayMaskSelected(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Clears any buttons from an earlier bind so that child index i is the i-th day of
		// DayUtils.Week again, which is the index enableDay and disableDay rely on.
		_view.daysContainer.removeAllViews();

		for (final int dayOfWeek : DayUtils.Week) {
			Button day = new Button(getContext());
			day.setText(DayUtils.getDayName(dayOfWeek));
			day.setTypeface(Typeface.DEFAULT_BOLD);
			day.setBackgroundColor(enabledDayBackground);
			day.setTextColor(enabledDayTextColor);
			day.setTextSize(12);
			day.setPadding(0, 0, 0, 0);

			LinearLayout.LayoutParams layout = new TableLayout.LayoutParams();
			// These sizes and margins are raw pixels, not density-scaled units.
			layout.height = 35;
			layout.width = 35;
			layout.setMargins(3, 3, 3, 3);
			day.setLayoutParams(layout);

			final int dayIndex = dayOfWeek;
			day.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onToggleDay(dayIndex);
				}
			});

			_view.daysContainer.addView(day);
		}

		updateView();
	}

	/**
	 * Checks the presets in a fixed order and stops at the first match, so a day set that fits
	 * more than one preset shows the earlier one; a set that fits none selects position 3.
	 */
	private void updateViewSpinner() {
		if (DayUtils.isAllDaysMask(_rule)) {
			_view.spinner.setSelection(0);
		} else if (DayUtils.isWeekendDaysMask(_rule)) {
			_view.spinner.setSelection(1);
		} else if (DayUtils.isWorkingDaysMask(_rule)) {
			_view.spinner.setSelection(2);
		} else {
			_view.spinner.setSelection(3);
		}
	}

	/**
	 * Positions 0, 1 and 2 replace the whole day set with the matching preset; position 3 leaves
	 * the set as it is.
	 */
	private void onDayMaskSelected(int position) {
		if (_updatingView) {
			return;
		}

		if (position == 0) {
			_rule.days.clear();
			for (int day : DayUtils.Week) {
				_rule.days.add(day);
			}
		} else if (position == 1) {
			_rule.days.clear();
			for (int day : DayUtils.Weekend) {
				_rule.days.add(day);
			}
		} else if (position == 2) {
			_rule.days.clear();
			for (int day : DayUtils.WorkingDays) {
				_rule.days.add(day);
			}
		} else if (position == 3) {
			// custom
		} else {
			// Only four spinner positions exist, so any other value is treated as a programming
			// error.
			throw new RuntimeException("Unexpected days mask.");
		}

		updateView();
	}

	private void onToggleDay(int day) {
		if (_updatingView) {
			return;
		}

		if (_rule.days.contains(day)) {
			// Removes by value because days holds Integer objects, as contains on the line above
			// shows.
			_rule.days.remove(day);
		} else {
			_rule.days.add(day);
		}

		updateView();
	}

	/**
	 * Maps a day value to its button position, e.g. day 1 to child 0; this only holds if the
	 * values in DayUtils.Week run in order from 1.
	 */
	private int dayToIndex(int day) {
		return day - 1;
	}

	private void updateView() {
		if (_updatingView) {
			return;
		}

		// Set before any widget is touched, because updateViewSpinner triggers onItemSelected,
		// which must not rewrite the day set.
		_updatingView = true;

		for (int day : DayUtils.Week) {
			int index = dayToIndex(day);

			if (_rule.days.contains(day)) {
				enableDay(index);
			} else {
				disableDay(index);
			}
		}

		updateViewSpinner();

		_updatingView = false;
	}

	final static int enabledDayBackground = Color.rgb(0xdd, 0xdd, 0xdd);
	final static int enabledDayTextColor = Color.rgb(0x00, 0x00, 0x00);
	final static int disabledDayBackground = Color.rgb(0xbb, 0xbb, 0xbb);
	final static int disabledDayTextColor = Color.rgb(0x88, 0x88, 0x88);

	private void enableDay(int index) {
		Button day = (Button) _view.daysContainer.getChildAt(index);
		day.setBackgroundColor(enabledDayBackground);
		day.setTextColor(enabledDayTextColor);
		// The tag records the button's current on or off state next to its colours.
		day.setTag(true);
	}

	private void disableDay(int index) {
		Button day = (Button) _view.daysContainer.getChildAt(index);
		day.setBackgroundColor(disabledDayBackground);
		day.setTextColor(disabledDayTextColor);
		day.setTag(false);
	}

	static class ViewControls {
		public Spinner spinner;
		public LinearLayout daysContainer;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Saving only on confirm keeps a cancelled dialog from writing to the database.
		if (positiveResult) {
			_rule.save();
		}
	}

	private OnDismissListener _onDismissListener;

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The base handling runs first, then the caller's listener is notified if one was set.
		super.onDismiss(dialog);
		if (_onDismissListener != null) {
			_onDismissListener.onDismiss(dialog);
		}
	}

	public void setOnDismissListener(OnDismissListener listener) {
		_onDismissListener = listener;
	}
}
