package com.elmelia.widget.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.Converter;
import com.elmelia.widget.list.ListProviderExtras;
import com.elmelia.widget.list.MailListWidget;
import com.jalnetor.commons.toolbar.OverflowAdapter;

import java.util.Collections;
import java.util.List;

import mail.folders.MailFolder;
import mail.model.FolderDisplayMode;
import mail.model.MailAction;

public class WidgetMessageUtils {
	private static Converter<MailFolder, String> messageIdFunction;

	public static String getMessageIdExtra(Intent intent) {
		return intent == null ? null : intent.getStringExtra(ListProviderExtras.extraMessageId);
	}

	public static String findMessageId(List<MailFolder> messages, String messageId) {
		if (Track.isEnabled("WidgetView")) {
			Track.me("WidgetView", "getWidgetMessageId. messages: %d. id: %s", AndroidUtils.sizeOf(messages), messageId);

			if (AndroidUtils.isNotEmptyList(messages)) {
				for (MailFolder m : messages) {
					Track.me("WidgetView", " %s", m);
				}
			}
		}
		MailFolder message = AndroidUtils.findFirstEqual(messages, messageId, getMessageIdFunction());
		return message == null ? null : message.id;
	}

	public static List<String> getMessageIds(List<MailFolder> messages) {
		List<String> ids;

		if (AndroidUtils.isEmptyList(messages)) {
			ids = Collections.emptyList();
		} else {
			ids = AndroidUtils.mapAll(messages, getMessageIdFunction());
		}
		return ids;
	}

	private static boolean containsAnyMessageId(List<String> ids, List<MailFolder> messages) {
		boolean has = false;
		if (AndroidUtils.isNotEmptyList(messages)) {
			for (MailFolder message : messages) {
				if (ids.contains(message.id)) {
					has = true;
					break;
				}
			}
		}
		return has;
	}

	public static int measureListHeight(Context context, int widgetWidth, ListAdapter adapter, int checkboxHeight) {
		ViewGroup parent = new FrameLayout(context);

		int width = View.MeasureSpec.makeMeasureSpec(widgetWidth, View.MeasureSpec.EXACTLY);
		int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		int count = adapter.getCount();

		int type;
		View view = null;
		int oldType = 0;
		int totalHeight = 0;

		for (int i = 0; i < count; i++) {
			type = adapter.getItemViewType(i);

			if (type != oldType) {
				view = null;
				oldType = type;
			}

			view = adapter.getView(i, view, parent);

			view.measure(width, height);

			totalHeight += view.getMeasuredHeight();
		}

		totalHeight += adapter.getCount() * checkboxHeight;

		return totalHeight;
	}

	public static int measureMaxItemWidth(Context context, OverflowAdapter adapter) {
		ViewGroup parent = new FrameLayout(context);

		int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		int count = adapter.getCount();

		int type;
		View view = null;
		int oldType = 0;
		int maxWidth = 0;

		for (int i = 0; i < count; i++) {
			type = adapter.getItemViewType(i);

			if (type != oldType) {
				view = null;
				oldType = type;
			}

			view = adapter.getView(i, view, parent);

			view.measure(width, height);

			maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
		}

		return maxWidth;
	}

	private static Converter<MailFolder, String> getMessageIdFunction() {
		if (messageIdFunction == null) {
			messageIdFunction = new Converter<MailFolder, String>() {
				@Override
				public String get(MailFolder folder) {
					return folder.id;
				}
			};
		}
		return messageIdFunction;
	}

	public static int applyActionToMessages(List<MailFolder> messages, List<String> messageIds, MailAction action) {
		int unreadCountDelta = 0;

		if (AndroidUtils.isEmptyList(messages) || AndroidUtils.isEmptyList(messageIds))
			return unreadCountDelta;

		for (int i = messages.size() - 1; i > -1; i--) {
			MailFolder message = messages.get(i);

			if (messageIds.contains(message.id)) {
				if (action == MailAction.setFlag) {
					message.flagged = true;
				} else if (action == MailAction.clearFlag) {
					message.flagged = false;
				} else if (action == MailAction.notSpam) {
					message.spam = false;
				} else if (action == MailAction.deleteLoc || action == MailAction.deleteLocServ || action == MailAction.deleteBasedOnPreferences) {
					if (message.unread) {
						unreadCountDelta--;
					}
					messages.remove(i);
				} else if (action == MailAction.markAsRead) {
					if (message.unread) {
						unreadCountDelta--;
					}
					message.unread = false;
				} else if (action == MailAction.markAsUnread) {
					if (!message.unread) {
						unreadCountDelta++;
					}
					message.unread = true;
				}
			}
		}

		return unreadCountDelta;
	}

	public static List<String> toMessageIdList(List<MailFolder> messages) {
		List<String> messageIds = AndroidUtils.newArrayList();

		if (!AndroidUtils.isEmptyList(messages)) {
			for (MailFolder message : messages) {
				messageIds.add(message.id);
			}
		}

		return messageIds;
	}

	public static void updateRelatedWidgets(MailListWidget tmp_updatedWidget, MailAction tmp_action) {
		if (tmp_action == MailAction.compose || tmp_action == MailAction.spam || tmp_action == MailAction.move || tmp_action == MailAction.refresh)
			return;

		List<String> checkedItems = AndroidUtils.copyList(tmp_updatedWidget.getCheckedItems());

		if (AndroidUtils.isEmptyList(checkedItems))
			return;

		List<MailListWidget> updateWidgets = WidgetViewManager.getWidgetViews(FolderDisplayMode.list);

		for (MailListWidget widget : updateWidgets) {
			if (widget == tmp_updatedWidget)
				continue;

			boolean containsAnyMessage = containsAnyMessageId(checkedItems, widget.getMessages());

			if (containsAnyMessage) {
				Track.me("WidgetList", "Relative widget to update: %s", widget);

				widget.markChecked(tmp_action, checkedItems, true);
				widget.refresh();
			}
		}
	}
}
