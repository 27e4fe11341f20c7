/*
 * Fills one list row View for a position. It fetches the Msg from IMessagesList, converts it with
 * MessagesListItemRenderer, shows it through a new MessagesListItemView, wires the checkbox to
 * CheckedItemsController, and shows or hides a date header above the row. A missing or failing
 * message becomes a placeholder Msg carrying an exception, so it is shown as an error row instead
 * of making render throw.
 */
package com.elmelia.activity.messageslist;

import android.view.View;
import android.widget.CompoundButton;

import com.google.inject.Inject;
import com.elmelia.ActivityEventBus;
import com.elmelia.exceptions.MessageHasMovedException;
import com.elmelia.models.Msg;
import com.elmelia.preferences.Preferences;

import java.util.Date;

public class MessagesListRenderer {

	private ActivityEventBus _bus;
	private String _email;
	private IMessagesList _messages;
	private CheckedItems _checkedItems;
	private CheckedItemsController _checkedItemsController;
	private Preferences _preferences;
	

	@Inject
	public MessagesListRenderer(ActivityEventBus bus, String email, IMessagesList messages, CheckedItems checkedItems, CheckedItemsController checkedItemsController) {
		_bus = bus;
		_email = email;
		_messages = messages;
		_checkedItems = checkedItems;
		_checkedItemsController = checkedItemsController;
		_preferences = Preferences.get();
	}

	public void render(final int position, View view) {
		Msg msg = getMessageToShow(position);
		
		Msg msgAbove = getMsgAbove(position);
		Msg msgBelow = getMsgBelow(position);
		
		MessagesListItem item = renderMsgToItem(position, msg);
		
		MessagesListItemView itemView = new MessagesListItemView(view);

		itemView.display(item, _preferences);
		
		bindToEvents(itemView.getControls(), position);

		showDateHeaders(msg, msgAbove, view);
	}

	private MessagesListItem renderMsgToItem(final int position, Msg msg) {
		MessagesListItemRenderer renderer = new MessagesListItemRenderer(_email, _checkedItems);
		return renderer.render(msg, position);
	}

	/**
	 * Returns null for the first row, and also when reading the previous row throws. A null
	 * message from the list comes back as a placeholder with no date.
	 */
	private Msg getMsgAbove(int position) {
		Msg msgAbove;
		if (position == 0) {
			msgAbove = null;
		} else {
			msgAbove = null;
			try {
				msgAbove = getMessage(position - 1);	
			} catch (Exception e) {
			}
		}
		return msgAbove;
	}

	private Msg getMsgBelow(int position) {
		Msg msgBelow;
		if (position + 1 >= _messages.getMessagesCount()) {
			msgBelow = null;
		} else {
			msgBelow = null;
			try {
				msgBelow = getMessage(position + 1);
			} catch (Exception e) {
			}
		}
		return msgBelow;
	}

	/**
	 * A header is shown when this row has a date and either the row above has none or the two
	 * dates fall on different calendar days, compared in the default time zone. For example, 23:50
	 * followed by 00:10 on the next day differ in getDate, so the later row gets a header. A row
	 * without a date never gets one.
	 */
	private void showDateHeaders(Msg msg, Msg msgAbove, View view) {
		HeaderView headerView = new HeaderView(view);
		Date date = msg.date; 
		Date previousDate = msgAbove == null ? null : msgAbove.date;
		
		boolean show = false;
		
		if (date != null && previousDate != null) {
			if (date.getDate() != previousDate.getDate()
					|| date.getMonth() != previousDate.getMonth()
					|| date.getYear() != previousDate.getYear()) {
				show = true;
			}
		} else {
			if (date != null) {
				show = true;
			}
		}
		
		if (show) {
			headerView.show(msg.date);
		} else {
			headerView.hide();
		}
	}

	private void bindToEvents(MessagesListItemView.ViewControls controls, final int position) {
		// The listener captures this render's position and replaces any listener set on the same
		// checkbox by an earlier render.
		controls.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				_checkedItemsController.onCheckedChanged(buttonView, isChecked, position);
			}
		});
	}
	
	private Msg getMessage(int position) {
		Msg msg = _messages.getMessage(position);
		
		// A null from the list becomes a placeholder Msg carrying MessageHasMovedException, which
		// the item renderer shows as an error row.
		if (msg == null) {
			msg = new Msg();
			msg.exception = new MessageHasMovedException();
		}
		
		return msg;
	}
	
	private Msg getMessageToShow(int position) {
		Msg msg;
		// Any exception from the list is wrapped the same way, so render always gets a non-null
		// Msg.
		try {
			msg = getMessage(position);
		} catch (Exception e) {
			msg = new Msg();
			msg.exception = e;
		}
		return msg;
	}
	

}
