package com.elmelia.preferences;

import android.content.Context;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.activity.messageslist.MessageSnippet;
import com.elmelia.activity.messageslist.SampleMessage;

import java.util.List;

/**
 * Shows sample messages as message list rows in the current style.
 */
class SampleMessagesAdapter extends MessagesListAdapter {
	public SampleMessagesAdapter(Context context) {
		super(context);
	}

	/**
	 * A sample's flags is the colour mark of its row.
	 */
	public void setItems(List<SampleMessage> items) {
		List<MessageSnippet> messages = AndroidUtils.newArrayList();
		for (SampleMessage sample : items) {
			MessageSnippet m = new MessageSnippet();
			m.senderLabel = sample.from;
			m.snippetPreview = sample.subject;
			m.unread = sample.unread;
			m.colorIndex = sample.flags;
			m.dayText = sample.day;
			m.dateText = sample.date;
			m.timeText = sample.time;
			m.selected = sample.selected;
			messages.add(m);
		}
		setMessages(messages);
	}
}
