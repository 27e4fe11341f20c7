/*
 * Shows a date header for the first visible list item. The header gives a day label (Today,
 * Yesterday or a weekday name) and a date-only string, and hide removes it from the layout.
 */
package com.elmelia.activity.messageslist;

import android.view.View;
import android.widget.TextView;

import com.elmelia.R;
import com.elmelia.diag.GcTracker;
import com.elmelia.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

class HeaderView {
	private View _header;
	private TextView _headerDay;
	private TextView _headerDate;

	public HeaderView(View root) {
		GcTracker.onCtor(this);
		// The root view must contain the header, header_day and header_date ids.
		_header = root.findViewById(R.id.header);
		_headerDay = (TextView) root.findViewById(R.id.header_day);
		_headerDate = (TextView) root.findViewById(R.id.header_date);
	}

	public void show(Date firstVisibleItemDate) {
		_header.setVisibility(View.VISIBLE);
		_headerDay.setText(getDay(firstVisibleItemDate));
		_headerDate.setText(DateUtils.toDateOnlyString(firstVisibleItemDate));
	}

	public void hide() {
		// GONE, unlike INVISIBLE, frees the header's space in the layout.
		_header.setVisibility(View.GONE);
	}

	private String getDay(Date firstVisibleItemDate) {
		Calendar c = Calendar.getInstance();
		Date today = c.getTime();
		// Calendar.add crosses month and year boundaries, so on March 1 yesterday becomes the last
		// day of February.
		c.add(Calendar.DAY_OF_MONTH, -1);
		Date yesterday = c.getTime();

		// Compares calendar dates only, so any time on the same day matches.
		if (DateUtils.equalWithoutTime(today, firstVisibleItemDate)) {
			return "Today";
		} else if (DateUtils.equalWithoutTime(yesterday, firstVisibleItemDate)) {
			return "Yesterday";
		} else {
			return DateUtils.toDayOfTheWeek(firstVisibleItemDate);
		}
	}
}
