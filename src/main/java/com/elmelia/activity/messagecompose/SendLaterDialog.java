/*
 * Builds a send-later dialog in code: radio options for relative delays (minutes, hours, days,
 * weeks) and a "Desired Time" option with tappable date and time fields backed by one Calendar.
 * Clicking an option stores its view tag as the selection. The OK button stays enabled only while
 * isValidSelection holds, and confirm reports either a Delay or a Date to the listener. show
 * builds every view and field, so all other methods depend on it having run first. The initial
 * choice is the option matching lastDelay if one is given, otherwise the desired time if one is
 * given, otherwise "10 min. later".
 */
package com.elmelia.activity.messagecompose;

import android.app.AlertDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.RequiresApi;

import com.jalnetor.commons.PickerDialogs;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.elmelia.UnexpectedException;
import com.elmelia.activity.messagecompose.SendLaterTime.Delay;
import com.elmelia.utils.AppUtils;

import java.util.Calendar;
import java.util.Date;

import app.reflect.LayoutBuilder;
import my.android.support.v7.internal.widget.TintRadioButton;

@RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
public class SendLaterDialog {
	/**
	 * For each confirm, exactly one argument is non-null: the chosen Delay, or the desired Date.
	 */
	public interface TimeChosenListener {
		void onTimeChosen(Delay delay, Date date);
	}

	/**
	 * Backs the "Desired Time" fields; it starts at the time this dialog object is created, and
	 * the pickers change it in place.
	 */
	private Calendar calendar = Calendar.getInstance();
	private java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(AndroidUtils.getContext());
	private java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(AndroidUtils.getContext());
	private LayoutBuilder optionGroup;
	private AlertDialog dialog;
	private Button okButton;
	private LayoutBuilder dateField;
	private LayoutBuilder timeField;
	/**
	 * Tag of the last clicked option, either a Delay or a DesiredTimeTag; it is null until a
	 * click, and clearing the radio check leaves it unchanged.
	 */
	private Object selection;
	private TimeChosenListener listener;

	/**
	 * Adds a 1 px gray line with 8 dp margins; it is not a RadioButton, so findOptionView skips
	 * it.
	 */
	private void addSeparator(Context context) {
		LayoutBuilder.
			addChildView(optionGroup, new View(context)).
				fillWidthWrapHeightDefault().
				setHeightPx(1).
				setBackgroundColor(Color.GRAY).
				setMargins(DpUtils.toPixels(8));
	}

	private LayoutBuilder addOption(LayoutBuilder root, String caption, Object tag, final android.view.View.OnClickListener listener) {
		Context context = root.getContext();
		return LayoutBuilder.addChildView(root, new TintRadioButton(context)).
			fillWidthWrapHeightDefault().
			setTextValue(caption).
			setTag(tag).
			setOnClickListener(listener).
			setHeightPx(DpUtils.toPixels(48)).
			setGravity2(Gravity.CENTER_VERTICAL);
	}

	/**
	 * Any Delay is valid. A desired time is valid only if it is not before now, so picking
	 * "Desired Time" without editing the calendar (still set to creation time) leaves OK disabled.
	 */
	private boolean isValidSelection(Object selection, Calendar calendar) {
		if (selection == null)
			return false;
		if (selection instanceof DesiredTimeTag) {
			if (calendar.before(Calendar.getInstance())) {
				return false;
			}
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	private View findOptionView(ViewGroup container, Delay target) {
		// The search always covers optionGroup's children, whatever container is passed in.
		container = optionGroup.getViewGroup();
		for (int i = 0, e = container.getChildCount(); i < e; ++i) {
			View child = container.getChildAt(i);
			if (!(child instanceof RadioButton))
				continue;
			Object tag = child.getTag();
			if (tag instanceof Delay) {
				Delay delay = (Delay) AndroidUtils.castUnchecked(tag);
				// Returns the first radio whose Delay equals target, or null when no option
				// matches, in which case nothing is preselected.
				if (Delay.equalDelays(target, delay))
					return child;
			}
			continue;
		}
		return null;
	}

	private Object daysOption(int days) {
		Delay delay = new Delay();
		delay.days = days;
		return delay;
	}

	private Object hoursOption(int hours) {
		Delay delay = new Delay();
		delay.hours = hours;
		return delay;
	}

	private Object immediateOption(int immediate) {
		Delay delay = new Delay();
		delay.secs = immediate;
		return delay;
	}

	private Object minutesOption(int minutes) {
		Delay delay = new Delay();
		delay.mins = minutes;
		return delay;
	}

	private void updateDisplayedTime() {
		Date date = calendar.getTime();
		dateField.setTextValue(dateFormat.format(date));
		timeField.setTextValue(timeFormat.format(date));
	}

	/**
	 * Builds and shows the dialog, wires the pickers and buttons, and then preselects an option by
	 * simulating a click.
	 */
	@RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
	public void show(Context context, TimeChosenListener listener, Delay lastDelay, Date desiredTime) {
		this.listener = listener;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutBuilder root = LayoutBuilder.wrap(new LinearLayout(context)).
			setPadding(DpUtils.toPixels(24)).
			setPaddingTop(DpUtils.toPixels(8)).
			setPaddingBottom(DpUtils.toPixels(8)).
			setOrientation2(LinearLayout.VERTICAL);
		View rootView = root.getView();

		// The nesting is root, then ScrollView, then vertical LinearLayout, then RadioGroup, so
		// the option list scrolls inside the dialog.
		optionGroup = LayoutBuilder.addChildView(
			LayoutBuilder.addChildView(
				LayoutBuilder.addChildView(root, new ScrollView(context)).
					fillBothDefault(), new LinearLayout(context)).
				setOrientation2(LinearLayout.VERTICAL).
				fillWidthWrapHeightDefault(), new RadioGroup(context)).
			fillBothDefault();
		// As RadioGroup is a vertical LinearLayout by default, there is no
		// need to fiddle with it.

		OnClickListener optionHandler = new OnClickListener() {
			@Override
			public void onClick(View v) {
				onOptionSelected(v);
			}
		};

		// Kept as the default option when neither lastDelay nor desiredTime is given.
		LayoutBuilder selectedOption = addOption(optionGroup, "10 min. later", minutesOption(10), optionHandler);
		addOption(optionGroup, "15 min. later", minutesOption(15), optionHandler);
		addOption(optionGroup, "30 min. later", minutesOption(30), optionHandler);
		addSeparator(context);
		addOption(optionGroup, "1 hour later", hoursOption(1), optionHandler);
		addOption(optionGroup, "2 hours later", hoursOption(2), optionHandler);
		addOption(optionGroup, "4 hours later", hoursOption(4), optionHandler);
		addSeparator(context);
		addOption(optionGroup, "tomorrow", daysOption(1), optionHandler);
		addOption(optionGroup, "2 days later", daysOption(2), optionHandler);
		addOption(optionGroup, "4 days later", daysOption(4), optionHandler);
		addSeparator(context);
		addOption(optionGroup, "1 week later", weeksOption(1), optionHandler);
		addOption(optionGroup, "2 weeks later", weeksOption(2), optionHandler);
		addSeparator(context);
		LayoutBuilder desiredTimeOption = addOption(optionGroup, "Desired Time", new DesiredTimeTag(), optionHandler);

		// The date and time row is added to the radio group directly below "Desired Time".
		LayoutBuilder timeLayout = LayoutBuilder.
			addChildView(optionGroup, new LinearLayout(context)).
				fillWidthWrapHeightDefault().
				setOrientation2(LinearLayout.HORIZONTAL).
				setPaddingLeft(AppUtils.sCounterB);
		dateField = LayoutBuilder.
			addChildView(timeLayout, new TextView(context)).
				wrapContentDefault().
				setPadding(AppUtils.failureCount).
				setPaddingRight(AppUtils.countC).
				setPaddingLeft(AppUtils.countC);
		timeField = LayoutBuilder.
			addChildView(timeLayout, new TextView(context)).
				wrapContentDefault().
				setPadding(AppUtils.failureCount).
				setPaddingLeft(AppUtils.countC);
		View toSelect = null;
		if (lastDelay != null) {
			toSelect = findOptionView(optionGroup.getViewGroup(), lastDelay);
		} else if (desiredTime != null) {
			// The calendar takes desiredTime only in this branch; otherwise it keeps its creation
			// time.
			calendar.setTime(desiredTime);
			toSelect = desiredTimeOption.getView();
		} else
			toSelect = selectedOption.getView();

		// Fills both fields from the calendar before any option is clicked.
		updateDisplayedTime();

		timeField.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OnTimeSetListener listener = new OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker picker, int hour, int minute) {
						calendar.set(Calendar.HOUR_OF_DAY, hour);
						calendar.set(Calendar.MINUTE, minute);
						// Unchecks every radio, but selection keeps its tag, so the OK state is
						// rechecked against the new calendar value.
						resetSelection();
					}
				};
				PickerDialogs.showTimePicker(context, calendar, listener);
			}
		});

		dateField.setOnClickListener(new OnClickListener() {
			@Override
			@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
			public void onClick(View v) {
				OnDateSetListener listener = new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, monthOfYear);
						calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						resetSelection();
					}
				};
				DatePicker datePicker = PickerDialogs.showDatePicker(context, calendar, listener).getDatePicker();

				// We are either setting minimum date to the value of current date,
				// or to the currently set value if it's somehow in the past.
				Date now = AppUtils.getCurrentDate();
				Date selected = calendar.getTime();
				// The minimum date is the earlier of now and the current value; for example, a
				// calendar set for yesterday allows yesterday, so the picker can still show the
				// value it opens with.
				Date min = DateUtils.gt(now, selected) ? selected : now;
				datePicker.setMinDate(min.getTime());
			}
		});

		// Null listeners give default buttons; the positive button's click handler is replaced
		// after show, so a tap calls confirm instead of dismissing the dialog at once.
		builder.setPositiveButton(android.R.string.ok, null);
		builder.setNegativeButton(android.R.string.cancel, null);
		dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				SendLaterDialog.this.onDialogDismissed();
			}
		});
		dialog.setView(rootView, 0, 0, 0, 0);
		dialog.show();
		// Dialog buttons exist only after show, so okButton must be fetched here, before the
		// preselect click calls updateOkButton.
		okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});

		// performClick runs onOptionSelected, which sets selection, enables or disables the fields
		// and updates OK.
		if (toSelect != null) {
			// calendar/dateField has already been set above.
			((RadioButton) toSelect).performClick();
		}
	}

	private void onDialogDismissed() {
	}

	private void onOptionSelected(View source) {
		// The date and time fields are enabled only while "Desired Time" is selected.
		AndroidUtils.setEnabledViews(false, dateField.getView(), timeField.getView());
		selection = AndroidUtils.getViewTag(source);
		if (selection instanceof DesiredTimeTag) {
			AndroidUtils.setEnabledViews(true, dateField.getView(), timeField.getView());
		}
		updateOkButton();
	}

	private void resetSelection() {
		((RadioGroup) optionGroup.getView()).clearCheck();
		updateDisplayedTime();
		updateOkButton();
	}

	private void updateOkButton() {
		AndroidUtils.setEnabledViews(isValidSelection(selection, calendar), okButton);
	}

	private Object weeksOption(int weeks) {
		Delay delay = new Delay();
		delay.weeks = weeks;
		return delay;
	}

	protected void confirm() {
		// Validity is checked again because time passes between enabling OK and tapping it: a
		// desired time that is now in the past disables the button and keeps the dialog open.
		if (!isValidSelection(selection, calendar)) {
			AndroidUtils.setEnabledViews(false, okButton);
			return;
		}
		Object option = selection;
		Delay delay = null;
		Date date = null;
		if (option instanceof Delay) {
			delay = (Delay) AndroidUtils.castUnchecked(option);
		} else if (option instanceof DesiredTimeTag) {
			date = calendar.getTime();
		} else
			throw new UnexpectedException();
		// The listener runs before the dialog is dismissed.
		listener.onTimeChosen(delay, date);
		dialog.dismiss();
	}

	/**
	 * A marker class for option representing fixed date and time selection.
	 */
	private static class DesiredTimeTag {
	}
}
