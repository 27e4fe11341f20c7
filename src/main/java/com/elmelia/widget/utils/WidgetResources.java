package com.elmelia.widget.utils;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.filebrowser.utils.ResourceUtils;
import com.elmelia.library.R;

import app.ui.callbacks.MessageListHost;

public class WidgetResources {
	private static WidgetResources instance;

	private MessageListHost preferences = DependencyLocator.getInstance3(MessageListHost.class);

	private final int moreMessagesIndex = 0;
	private final int listBackgroundIndex = 2;
	private final int textSecondaryIndex = 4;
	private final int actionBarBackgroundIndex = 6;
	private final int textPrimaryIndex = 8;
	private final int overflowMenuIndex = 10;
	private final int overflowTextIndex = 12;
	private final int overflowDividerIndex = 14;
	private final int messagesTextIndex = 16;
	private final int messagesDividerIndex = 18;

	private final int[] colors = new int[20];
	public final String removedAccountText;

	protected WidgetResources() {
		int[] res = new int[] {
		/* 0 */R.drawable.widget_list_more_messages_bg_light,
		/* 1 */R.drawable.widget_list_more_messages_bg_dark,

		/* 2 */R.color.widget_list_background_light,
		/* 3 */R.color.widget_list_background_dark,

		/* 4 */R.color.widget_text_secondary_light,
		/* 5 */R.color.widget_text_secondary_dark,

		/* 6 */R.color.widget_actionbar_background_light,
		/* 7 */R.color.widget_actionbar_background_dark,

		/* 8 */R.color.widget_text_primary_light,
		/* 9 */R.color.widget_text_primary_dark,

		/* 10 */R.color.widget_list_overflow_menu_light,
		/* 11 */R.color.widget_list_overflow_menu_dark,

		/* 12 */R.color.widget_list_overflow_text_light,
		/* 13 */R.color.widget_list_overflow_text_dark,

		/* 14 */R.color.widget_list_overflow_divider_light,
		/* 15 */R.color.widget_list_overflow_divider_dark,

		/* 16 */R.color.widget_list_get_messages_text_color_light,
		/* 17 */R.color.widget_list_get_messages_text_color_dark,

		/* 18 */R.color.widget_list_get_messages_divider_light,
		/* 19 */R.color.widget_list_get_messages_divider_dark };

		for (int i = 0; i < 2; i++) {
			colors[i] = res[i];
		}

		for (int i = 2; i < 20; i++) {
			colors[i] = ResourceUtils.getColor(res[i]);
		}

		removedAccountText = ResourceUtils.getString(R.string.widget_removed_account);
	}

	public static WidgetResources getInstance() {
		if (instance == null) {
			instance = new WidgetResources();
		}
		return instance;
	}

	// Each entry is stored as a pair: light variant first, dark variant next.
	private int adjustIndex(int index) {
		boolean connected = preferences.isConnected();
		if (connected) {
			return index;
		} else {
			return index + 1;
		}
	}

	public int getMoreMessagesBackground() {
		return colorAt(moreMessagesIndex);
	}

	public int getListBackground() {
		return colorAt(listBackgroundIndex);
	}

	public int getActionBarBackground() {
		return colorAt(actionBarBackgroundIndex);
	}

	public int getTextPrimary() {
		return colorAt(textPrimaryIndex);
	}

	public int getTextSecondary() {
		return colorAt(textSecondaryIndex);
	}

	public int getOverflowMenuColor() {
		return colorAt(overflowMenuIndex);
	}

	public int getOverflowTextColor() {
		return colorAt(overflowTextIndex);
	}

	public int getOverflowDividerColor() {
		return colorAt(overflowDividerIndex);
	}

	public int getMessagesTextColor() {
		return colorAt(messagesTextIndex);
	}

	public int getMessagesDivider() {
		return colorAt(messagesDividerIndex);
	}

	private int colorAt(int index) {
		return colors[adjustIndex(index)];
	}
}
