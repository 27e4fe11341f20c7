/*
 * Renders a list of message snippets using the message list row layout and theme, setting the
 * sender, subject, time, counter and date header for each row. Each getView call first hides the
 * icons, spam label, snippet and error button, then reapplies visibility and colors through shared
 * UiHelper steps, so the same sequence runs for both new and reused views. setMessages replaces
 * the list and triggers a redraw.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.BooleanFlags;
import com.elmelia.DrawableCache;
import com.elmelia.UiHelper;
import com.elmelia.activity.messageslist.MessageListItemHolder;
import com.elmelia.activity.messageslist.MessageListTheme;
import com.elmelia.activity.messageslist.MessageSnippet;
import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;

import java.util.List;

class MessagesListAdapter extends BaseAdapter {
	private DrawableCache imageLoader;
	/**
	 * The list starts empty so getCount works before setMessages is called.
	 */
	private List<MessageSnippet> messages = AndroidUtils.newArrayList();
	private LayoutInflater inflater;
	private MessageListTheme settings;

	public MessagesListAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		settings = MessageListTheme.get(context);
		imageLoader = new DrawableCache(context);
	}

	public void setMessages(List<MessageSnippet> messages) {
		// The list is kept by reference, so changing it later needs another notifyDataSetChanged
		// to show the change.
		this.messages = messages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = AndroidUtils.inflateOrReuse(convertView, parent, inflater, R.layout.messages_list_item_v3);

		MessageSnippet messageSnippet = messages.get(position);

		MessageListTheme.ItemTheme theme = settings.itemTheme;

		// A new holder is built on every call instead of being cached on the view.
		MessageListItemHolder holder = new MessageListItemHolder(view, imageLoader);

		AppUtils.hideViews(holder.header);

		AppUtils.hideViews(holder.icon3, holder.lockIcon, holder.icon2, holder.icon4, holder.importanceIcon);
		AppUtils.hideViews(holder.spamLabel);

		AppUtils.hideViews(holder.snippet);
		AppUtils.hideViews(holder.errorButton);

		AndroidUtils.setGone(holder.icon2, holder.icon3, holder.importanceIcon, holder.icon4, holder.lockIcon);
		UiHelper.applyRowColors(holder);

		AppUtils.setViewsVisibility(holder.icon3, holder.lockIcon, holder.icon2, holder.icon4, holder.importanceIcon);

		UiHelper.bindRowColors(holder, theme);

		// Sender, time and counter all use the theme's highlight text color.
		holder.sender.setTextColor(theme.highlightTextColor);
		holder.time.setTextColor(theme.highlightTextColor);
		holder.counter.setTextColor(theme.highlightTextColor);

        holder.subject.setText(messageSnippet.snippetPreview);
		holder.sender.setText(messageSnippet.senderLabel);
		UiHelper.bindMessage(holder, settings, messageSnippet);

		// The day and date header is shown only for snippets with spamChecked set, and hidden
		// otherwise.
		if (messageSnippet.spamChecked) {
			holder.header.setVisibility(View.VISIBLE);
			holder.headerDay.setText(messageSnippet.dayText);
			holder.headerDate.setText(messageSnippet.dateText);
		} else {
			holder.header.setVisibility(View.GONE);
		}

		UiHelper.updateBadgeVisibility(holder, theme, messageSnippet);

		// A count of zero hides the counter; otherwise a count of 3 is shown as (3).
		if (messageSnippet.count == 0) {
			AppUtils.hideViews(holder.counter);
		} else {
			AppUtils.setViewsVisibility(holder.counter);
			holder.counter.setText(String.format("(%s)", messageSnippet.count));
		}

		holder.time.setText(messageSnippet.timeText);

		UiHelper.resetRow(holder, theme);

		// flagDisabled is always false here, while the other two flags follow the theme's checkbox
		// side and unread-highlighting settings.
		BooleanFlags flags = new BooleanFlags();
		flags.flagDisabled = false;
		flags.flagEnabled = theme.checkBoxesOnLeftSide;
		flags.flagOff = theme.highlightUnread;

		UiHelper.onBindRow(view, holder, flags);

		return view;
	}

}
