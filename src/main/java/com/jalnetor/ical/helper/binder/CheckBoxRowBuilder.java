/*
 * Fills a RelativeLayout with one row per attendee: a checked box tagged with the attendee, and
 * one or two single-line labels to its right. Views are placed by RelativeLayout id rules, so the
 * builder hands out consecutive ids from one counter.
 */
package com.jalnetor.ical.helper.binder;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import events.EventAttendee;

import java.util.List;

public class CheckBoxRowBuilder {

	private final Context context;
	private final RelativeLayout container;

	private int nextId;

	public CheckBoxRowBuilder(Context context, RelativeLayout container) {
		this.context = context;
		this.container = container;

		// Ids start just above the container's own. Example: container id 100 gives the first box
		// 101, its name label 102, its email label 103 and the next box 104.
		nextId = container.getId() + 1;
	}

	private CheckBox addCheckBox(int topId) {
		CheckBox checkBox = new CheckBox(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
		// -1 marks the first row, which gets no BELOW rule and sits at the top.
		if (topId != -1) {
			lp.addRule(RelativeLayout.BELOW, topId);
		}
		lp.setMargins(0, 0, 0, 5);
		checkBox.setLayoutParams(lp);
		checkBox.setId(nextId++);

		container.addView(checkBox);
		return checkBox;
	}

	private TextView addTextView(int checkBoxId, int topId) {
		TextView label = new TextView(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (topId != -1) {
			lp.addRule(RelativeLayout.BELOW, topId);
		}
		lp.addRule(RelativeLayout.RIGHT_OF, checkBoxId);
		label.setLayoutParams(lp);
		label.setSingleLine();
		label.setEllipsize(TextUtils.TruncateAt.END);
		label.setId(nextId++);

		container.addView(label);
		return label;
	}

	public void populate(List<EventAttendee> attendees) {
		int top = -1;
		for (EventAttendee attendee : attendees) {
			CheckBox checkBox = addCheckBox(top);
			checkBox.setChecked(true);
			checkBox.setTag(attendee);

			int id = checkBox.getId();
			TextView nameLabel = addTextView(id, top);
			String name = attendee.name;
			// Without a name only the email is shown, in one label; with a name the email goes on
			// a second label below the name.
			if (name == null) {
				nameLabel.setText(attendee.email);
			} else {
				nameLabel.setText(name);
				TextView emailLabel = addTextView(id, nameLabel.getId());
				emailLabel.setText(attendee.email);
			}

			// The next row is placed below this row's check box.
			top = id;
		}
	}
}
