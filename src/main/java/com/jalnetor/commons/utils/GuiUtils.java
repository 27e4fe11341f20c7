package com.jalnetor.commons.utils;

import android.widget.TextView;

import com.elmelia.ComposeMessageData;
import com.elmelia.utils.DateUtils;

/**
 * Fills the message header's subject and date views from the loaded message.
 */
public class GuiUtils {
	private final TextView subject;
	private final TextView date;

	public GuiUtils(TextView subject, TextView date) {
		this.subject = subject;
		this.date = date;
	}

	public void update(ComposeMessageData model) {
		subject.setText(model.subject);
		date.setText(DateUtils.toString(model.sentDate));
	}
}
