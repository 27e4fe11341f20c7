/*
 * Shows a dialog for picking when to send or resurface a message. The choices are fixed delays in
 * minutes, hours, days or weeks, or a desired date and time chosen through pickers. Each radio
 * option carries a tag, either a Delay with one unit set or a DesiredTimeTag marker. A click
 * stores that tag in selectedTag, which enables the date and time fields only for the desired-time
 * choice and re-evaluates the OK button. One Calendar holds the desired time shared by the
 * pickers, the labels and validation. OK reports exactly one of delay or date to the listener and
 * only then dismisses the dialog.
 */
package com.elmelia.activity.messagecompose;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import app.reflect.ViewBuilder;

import com.jalnetor.commons.PickerDialogs;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.elmelia.UnexpectedException;
import com.elmelia.activity.messagecompose.SendLaterTime.Delay;

import java.util.Calendar;
import java.util.Date;

import my.android.support.v7.internal.widget.TintRadioButton;

public class SnoozeDialog {
	public interface SnoozeListener {
		void onSnooze(Delay delay, Date desiredTime);
	}

	/**
	 * Set anew by each showDialog call, and called from onOkClicked.
	 */
	private SnoozeListener listener;
	private AlertDialog dialog;

	/**
	 * Starts at the moment the dialog object is built. It is updated by the pickers or by the
	 * initial desired time, and is read only when the desired-time option is chosen.
	 */
	private Calendar calendar = Calendar.getInstance();
	private java.text.DateFormat timeFormat = DateFormat.getTimeFormat(AppUtils.getContext());
	private java.text.DateFormat dateFormat = DateFormat.getDateFormat(AppUtils.getContext());
	private ViewBuilder timeView;
	private ViewBuilder dateView;
	private ViewBuilder optionsGroup;
	/**
	 * The tag of the last clicked option. resetSelection clears the radio check but not this
	 * field.
	 */
	private Object selectedTag;
	/**
	 * Only available after dialog.show(), because AlertDialog creates its buttons when shown.
	 */
	private Button okButton;

	/**
	 * A non-null delay takes priority over initialDesiredTime. With neither given, the 10-minute
	 * option is preselected.
	 */
	public void showDialog(Context context, SnoozeListener listener, Delay delay, Date initialDesiredTime) {
		this.listener = listener;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		ViewBuilder ll = ViewBuilder.wrap(new LinearLayout(context))
				.setPadding(DpUtils.dpToPx(24)).setPaddingTop(DpUtils.dpToPx(8)).setPaddingBottom(DpUtils.dpToPx(8))
				.setOrientation2(LinearLayout.VERTICAL);
		View rootView = ll.getView();

		ViewBuilder scroller = ViewBuilder.addChildView(ll, new ScrollView(context)).fillBothDefault();
		ViewBuilder llGroup = ViewBuilder.addChildView(scroller, new LinearLayout(context))
				.setOrientation2(LinearLayout.VERTICAL).fillWidthWrapHeightDefault();

		optionsGroup = ViewBuilder.addChildView(llGroup, new RadioGroup(context)).fillBothDefault();

		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handleOptionClick(view);
			}
		};

		// Kept as the default selection when no delay or time is passed.
		ViewBuilder button10 = createOptionButton(optionsGroup, "10 min. later", createMinutesTag(10), click);
		createOptionButton(optionsGroup, "15 min. later", createMinutesTag(15), click);
		createOptionButton(optionsGroup, "30 min. later", createMinutesTag(30), click);

		addDivider(context);

		createOptionButton(optionsGroup, "1 hour later", createHoursTag(1), click);
		createOptionButton(optionsGroup, "2 hours later", createHoursTag(2), click);
		createOptionButton(optionsGroup, "4 hours later", createHoursTag(4), click);

		addDivider(context);

		createOptionButton(optionsGroup, "tomorrow", createDaysTag(1), click);
		createOptionButton(optionsGroup, "2 days later", createDaysTag(2), click);
		createOptionButton(optionsGroup, "4 days later", createDaysTag(4), click);

		addDivider(context);

		createOptionButton(optionsGroup, "1 week later", createWeeksTag(1), click);
		createOptionButton(optionsGroup, "2 weeks later", createWeeksTag(2), click);

		addDivider(context);

		// Added directly before the date and time row, so the row appears under this option in the
		// group.
		ViewBuilder buttonDesiredTime = createOptionButton(optionsGroup, "Desired Time", new DesiredTimeTag(), click);

		// desired time row
		ViewBuilder desiredTimeRow = ViewBuilder.addChildView(optionsGroup, new LinearLayout(context))
				.fillWidthWrapHeightDefault().setOrientation2(LinearLayout.HORIZONTAL)
				.setPaddingLeft(com.elmelia.utils.AppUtils.sCounterB);

		dateView = ViewBuilder.addChildView(desiredTimeRow, new TextView(context)).wrapContentDefault()
				.setPadding(com.elmelia.utils.AppUtils.failureCount)
				.setPaddingRight(com.elmelia.utils.AppUtils.countC)
				.setPaddingLeft(com.elmelia.utils.AppUtils.countC);
		timeView = ViewBuilder.addChildView(desiredTimeRow, new TextView(context)).wrapContentDefault()
				.setPadding(com.elmelia.utils.AppUtils.failureCount)
				.setPaddingLeft(com.elmelia.utils.AppUtils.countC);

		// Chosen now, but clicked only at the end, once okButton exists, so the click's OK-button
		// update has a button to act on.
		View selected;

		if (delay != null) {
			// Stays null when no option matches the delay, for example a 45-minute delay. In that
			// case nothing is preselected.
			selected = findMatchingOption(optionsGroup.getViewGroup(), delay);
		} else if (initialDesiredTime != null) {
			calendar.setTime(initialDesiredTime);
			selected = buttonDesiredTime.getView();
		} else {
			selected = button10.getView();
		}

		// Fills the labels from the calendar before the dialog appears, showing either now or the
		// initial desired time.
		updateTimeFields();

		timeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
						calendar.set(Calendar.MINUTE, minute);
						// Changing the time clears the radio check and refreshes the labels and
						// the OK button.
						resetSelection();
					}
				};
				PickerDialogs.showTimePicker(context, calendar, listener);
			}
		});

		dateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, monthOfYear);
						calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						resetSelection();
					}
				};
				DatePickerDialog dlg = PickerDialogs.showDatePicker(context, calendar, listener);
				DatePicker picker = dlg.getDatePicker();
				// The picker's earliest date is today. If the held date is already earlier, that
				// earlier date becomes the minimum instead, so the picker can still show it.
				Date minDate = com.elmelia.utils.AppUtils.getCurrentDate();
				Date maxDate = calendar.getTime();
				if (DateUtils.gt(minDate, maxDate)) {
					minDate = maxDate;
				}
				picker.setMinDate(minDate.getTime());
			}
		});

		// A null listener here, with the click handler replaced after show(), stops AlertDialog's
		// automatic dismiss. An invalid choice then leaves the dialog open.
		builder.setPositiveButton(android.R.string.ok, null);
		builder.setNegativeButton(android.R.string.cancel, null);

		dialog = builder.create();
		// onDismissed currently does nothing.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				onDismissed();
			}
		});
		dialog.setView(rootView, 0, 0, 0, 0);
		dialog.show();

		okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOkClicked();
			}
		});

		// performClick runs the normal option click path, which sets selectedTag and the enabled
		// states of the fields and OK button.
		if (selected != null) {
			((RadioButton) selected).performClick();
		}
	}

	private void onDismissed() {
	}

	/**
	 * Dividers are plain views inside the RadioGroup. findMatchingOption skips them because they
	 * are not RadioButtons.
	 */
	private void addDivider(Context context) {
		ViewBuilder divider = ViewBuilder.addChildView(optionsGroup, new View(context));
		divider.fillWidthWrapHeightDefault().setHeightPx(1).setBackgroundColor(Color.GRAY)
				.setMargins(DpUtils.dpToPx(8));
	}

	/**
	 * Each option is a 48dp-tall radio button whose view tag holds the selection value returned to
	 * the listener.
	 */
	private ViewBuilder createOptionButton(ViewBuilder parent, String text, Object tag,
	                                       View.OnClickListener listener) {
		Context context = parent.getContext();
		return ViewBuilder.addChildView(parent, new TintRadioButton(context)).fillWidthWrapHeightDefault()
				.setTextValue(text).setTag(tag).setOnClickListener(listener)
				.setHeightPx(DpUtils.dpToPx(48)).setGravity2(Gravity.CENTER_VERTICAL);
	}

	/**
	 * A fixed delay is always valid. The desired time is valid only if it is not earlier than the
	 * moment of the check, so a time that passes while the dialog is open fails on OK.
	 */
	private boolean isSelectionValid(Object tag, Calendar date) {
		if (tag == null) {
			return false;
		}

		if (tag instanceof DesiredTimeTag) {
			Calendar now = Calendar.getInstance();
			if (date.before(now)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Called after a picker changes the calendar, so validity is rechecked with the new time and
	 * the previous tag.
	 */
	private void resetSelection() {
		RadioGroup grp = (RadioGroup) optionsGroup.getView();
		grp.clearCheck();
		updateTimeFields();
		updateOkButton();
	}

	private void handleOptionClick(View v) {
		// The date and time fields are disabled first and re-enabled only for the desired-time
		// option, so every click leaves them in a definite state.
		AppUtils.setEnabledViews(false, dateView.getView(), timeView.getView());

		Object tag = AppUtils.getViewTag(v);
		selectedTag = tag;

		if (tag instanceof DesiredTimeTag) {
			AppUtils.setEnabledViews(true, dateView.getView(), timeView.getView());
		}

		updateOkButton();
	}

	/**
	 * Each create method returns a Delay with one unit field set, for example createHoursTag(2)
	 * sets only hours to 2.
	 */
	private Object createAbsoluteTag(int value) {
		Delay tag = new Delay();
		tag.secs = value;
		return tag;
	}

	private Object createMinutesTag(int minutes) {
		Delay tag = new Delay();
		tag.mins = minutes;
		return tag;
	}

	private Object createHoursTag(int hours) {
		Delay tag = new Delay();
		tag.hours = hours;
		return tag;
	}

	private Object createDaysTag(int days) {
		Delay tag = new Delay();
		tag.days = days;
		return tag;
	}

	private Object createWeeksTag(int weeks) {
		Delay tag = new Delay();
		tag.weeks = weeks;
		return tag;
	}

	/**
	 * Labels use the device's locale-dependent short date and time formats.
	 */
	private void updateTimeFields() {
		Date date = calendar.getTime();
		dateView.setTextValue(dateFormat.format(date));
		timeView.setTextValue(timeFormat.format(date));
	}

	private void updateOkButton() {
		AppUtils.setEnabledViews(isSelectionValid(selectedTag, calendar), okButton);
	}

	/**
	 * Scans only the direct children of the options group, which is the view the rootView argument
	 * also refers to when called from showDialog. The first RadioButton whose Delay tag equals the
	 * given delay is returned.
	 */
	private View findMatchingOption(ViewGroup rootView, Delay delay) {
		ViewGroup optionsGroup = this.optionsGroup.getViewGroup();

		for (int i = 0, len = optionsGroup.getChildCount(); i < len; i++) {
			View optionView = optionsGroup.getChildAt(i);

			if (!(optionView instanceof RadioButton)) {
				continue;
			}

			Object tag = optionView.getTag();

			if (tag instanceof Delay) {
				Delay d = AppUtils.castUnchecked(tag);
				if (Delay.equalDelays(delay, d)) {
					return optionView;
				}
			}
		}

		return null;
	}

	/**
	 * Exactly one of delay and desiredTime is non-null when the listener is called. If the
	 * selection fails validation, OK is disabled and the dialog stays open.
	 */
	protected void onOkClicked() {
		if (isSelectionValid(selectedTag, calendar)) {
			Delay delay = null;
			Date desiredTime = null;

			if (selectedTag instanceof Delay) {
				delay = AppUtils.castUnchecked(selectedTag);
			} else if (selectedTag instanceof DesiredTimeTag) {
				desiredTime = calendar.getTime();
			} else {
				// Reached only if selectedTag is a non-null object of some other type.
				throw new UnexpectedException();
			}

			listener.onSnooze(delay, desiredTime);
			dialog.dismiss();
		} else {
			AppUtils.setEnabledViews(false, okButton);
		}
	}

	/**
	 * A marker type. Only its class matters, because checks use instanceof and never compare
	 * instances.
	 */
	private static class DesiredTimeTag {
	}
}
