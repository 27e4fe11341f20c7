package m1;

import com.jalnetor.ical.commons.DateTimePicker;

import java.util.Date;

/**
 * Told when the user picks a new date or time in one of the event form's pickers.
 */
public interface DateChangeListener {
	void onDateChanged(DateTimePicker picker, Date date);
}
