package com.elmelia;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.elmelia.activity.messageactivity.MessageFragment;
import com.elmelia.activity.messageslist.ListData;
import com.elmelia.activity.messageslist.MessageListState;
import com.elmelia.activity.messageslist.MessageListTheme;

/**
 * Screen helpers of the message view.
 */
public class Ui {
	/**
	 * Null when the view was not opened beside a messages list.
	 */
	public static ListData getListData(MessageFragment fragment) {
		MessageListState state = UiHelper.getMessagesList(fragment);
		if (state == null)
			return null;

		return ListData.follow(state);
	}

	/**
	 * The paper clip shows only where the theme gives it an icon.
	 */
	public static boolean isPaperClipVisible(Context context) {
		return UiHelper.getThemeIcons(context).smallPaperClipRes != 0;
	}

	public static void handleError(MessageFragment fragment, Exception e, final MessageSink sink) {
		UiHelper.handleError(fragment.getContext(), e, new MessageCallback() {
			@Override
			public void onMessage(String message) {
				sink.show(message);
			}
		});
	}

	public static Drawable getToolbarBackground(Context context) {
		return new ColorDrawable(MessageListTheme.get(context).headerTheme.actionColor);
	}
}
