/*
 * Plain holder of public references to the widgets of an event form, grouped by section. The
 * sections are title, start and end date and time with an all-day box, location, description,
 * repeat, reminder amount and unit, URL, busy state, privacy and status. It has no logic, so each
 * field is null until assigned.
 */
package app.ui.holders2;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnetor.ical.commons.MyDatePicker;
import com.jalnetor.ical.commons.MyTimePicker;

public class EventFormViews {

    // grid
    public TextView hintLabel;
    public TextView footerLabel;
    // title
    public EditText titleEdit;
    // when
    public TextView startDateLabel;
    public CheckBox allDayCheckBox;
    public MyDatePicker startDatePicker;
    public MyTimePicker startTimePicker;
    public MyDatePicker endDatePicker;
    public MyTimePicker endTimePicker;

    // location
    public EditText locationEdit;
    // description
    public EditText descriptionEdit;

    // details
    public RelativeLayout detailsLayout;
    // repeat
    public Spinner repeatSpinner;
    // reminder
    public TextView reminderLabel;
    public Spinner reminderSpinner;
    public Spinner reminderUnitSpinner;
    // url
    public EditText urlEdit;
    // busy
    public TextView busyLabel;
    public Spinner busySpinner;
    // privacy
    public TextView privacyLabel;
    public Spinner privacySpinner;
    // status
    public Spinner statusSpinner;

}
