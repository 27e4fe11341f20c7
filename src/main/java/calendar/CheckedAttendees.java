/*
 * Collects, in child order, the EventAttendee objects tagged on the checked checkboxes that are
 * direct children of one layout.
 */
package calendar;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.jalnetor.commons.utils.AndroidUtils;

import events.EventAttendee;

import java.util.List;

public class CheckedAttendees {
	private final RelativeLayout layout;

	public CheckedAttendees(RelativeLayout layout) {
		this.layout = layout;
	}

	public List<EventAttendee> getCheckedAttendees() {
		List<EventAttendee> checked = AndroidUtils.newArrayList();

		for (int i = 0; i < layout.getChildCount(); i++) {
			View view = layout.getChildAt(i);

			if (view instanceof CheckBox) {
				CheckBox checkBox = (CheckBox) view;
				if (checkBox.isChecked()) {
					// Each checkbox tag must be an EventAttendee, or the cast throws. A null tag
					// adds null to the list. Views nested deeper than the layout's direct children
					// are not searched.
					EventAttendee attendee = (EventAttendee) checkBox.getTag();
					checked.add(attendee);
				}
			}
		}

		return checked;
	}

}
