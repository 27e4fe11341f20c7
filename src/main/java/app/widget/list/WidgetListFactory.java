/*
 * Supplies the rows of a mail-list home-screen widget to the launcher: one row per message from
 * the widget's MailListWidget source, then one trailing "more messages" row. The constructor finds
 * that source by widget id, gets the MessageListHost and loads theme and colors. onDataSetChanged
 * pulls fresh messages and checked ids and reloads those settings. getViewAt builds each row's
 * RemoteViews from the message fields and the ItemTheme. Row and checkbox clicks carry fill-in
 * intents that are merged into the template that WidgetListIntents installs on the list.
 */
package app.widget.list;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.activity.messageslist.MessageListTheme;
import com.elmelia.library.R;
import com.elmelia.widget.list.ListProviderExtras;
import com.elmelia.widget.list.MailListWidget;
import com.elmelia.widget.utils.RemoteViewsHelper;
import com.elmelia.widget.utils.WidgetResources;
import com.elmelia.widget.utils.WidgetViewManager;

import java.util.List;

import mail.folders.MailFolder;

import mail.model.FolderDisplayMode;
import app.ui.callbacks.MessageListHost;

public class WidgetListFactory implements RemoteViewsService.RemoteViewsFactory {
	private final MailListWidget listSource;
	private final MessageListHost statusSource;
	private List<MailFolder> items;
	private final int widgetId;
	private final Context context;
	private List<String> itemIds;
	private WidgetResources widgetColors;
	private MessageListTheme settings;

	public WidgetListFactory(Context context, Intent intent) {
		this.context = context;
		this.widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

		logWidget("ctor()");

		// If the lookup fails, the factory still completes construction and only logs; getViewAt
		// then returns null for every position.
		listSource = (MailListWidget) WidgetViewManager.findWidgetViewById(FolderDisplayMode.list, widgetId);

		if (widgetId == -1 || listSource == null) {
			logWidget("bad news!");
		}

		statusSource = DependencyLocator.getInstance3(MessageListHost.class);

		loadData();
	}

	/**
	 * A list with 3 messages has positions 0 to 2 as message rows and position 3 as the "more
	 * messages" row.
	 */
	public RemoteViews getViewAt(int position) {
		if (listSource == null) {
			return null;
		}

		if (hasItemAt(position)) {
			return buildItemView(position);
		} else {
			return buildMoreMessagesView();
		}
	}

	public RemoteViews getLoadingView() {
		// Returning null lets the host show its default loading row.
		return null;
	}

	public int getCount() {
		// The +1 is the trailing "more messages" row, so the count is never zero.
		return AndroidUtils.sizeOf(items) + 1;
	}

	public void onCreate() {
		logWidget("onCreate");
	}

	public void onDataSetChanged() {
		logWidget("onDataSetChanged");
		// Messages and checked ids are replaced together before the theme and colors are reloaded,
		// so one refresh renders from a single snapshot.
		items = listSource == null ? null : listSource.getMessages();
		itemIds = listSource == null ? null : listSource.getCheckedItems();
		loadData();
	}

	public void onDestroy() {
		logWidget("onDestroy");
	}

	public int getViewTypeCount() {
		// There are two row layouts: the message item and the "more messages" footer.
		return 2;
	}

	public boolean hasStableIds() {
		return true;
	}

	public long getItemId(int position) {
		// Message rows use their position as id; the footer always gets -1.
		return hasItemAt(position) ? position : -1;
	}

	private RemoteViews buildMoreMessagesView() {
		RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_list_more_messages);

		// The footer click opens the full list for the source's default name, using an intent
		// built by the host.
		Intent intent = statusSource.createViewIntent(listSource.getDefaultName());
		RemoteViewsHelper.setClickIntent(widgetView, R.id.widget_list_more_group, null, intent, widgetId);
		RemoteViewsHelper.setBackgroundResource(widgetView, R.id.widget_list_more_group, widgetColors.getMoreMessagesBackground());
		widgetView.setTextColor(R.id.widget_list_more, widgetColors.getMessagesTextColor());
		RemoteViewsHelper.setBackgroundColor(widgetView, R.id.widget_list_more_divider, widgetColors.getMessagesDivider());

		return widgetView;
	}

	private boolean hasItemAt(int position) {
		return position < AndroidUtils.sizeOf(items);
	}

	private void loadData() {
		settings = statusSource.getMessageList();
		widgetColors = WidgetResources.getInstance();
	}

	private RemoteViews buildItemView(int position) {
		MailFolder item = items.get(position);
		RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_messages_list_item_v2);

		// Bold rules: boldMode 1 bolds only the subject of unread mail, 2 bolds subject and
		// sender, 3 bolds only the sender, and any other value bolds neither.
		MessageListTheme.ItemTheme s = settings.itemTheme;

		applyTexts(widgetView, s);

		RemoteViewsHelper.setTextOptionalBold(widgetView
			, R.id.subject
			, item.subject
			, item.unread && (s.boldMode == 1 || s.boldMode == 2)
		);
		RemoteViewsHelper.setTextOptionalBold(widgetView
			, R.id.sender
			, item.sender
			, item.unread && (s.boldMode == 2 || s.boldMode == 3)
		);

		widgetView.setTextColor(R.id.sender, s.highlightTextColor);

		widgetView.setTextViewText(R.id.time, item.getTimeText());
		widgetView.setTextColor(R.id.time, s.highlightTextColor);

		// The counter is requested visible only for conversationSize > 0. When the helper reports
		// it shown, a size of 5 is displayed as "(5)".
		if (RemoteViewsHelper.setVisible(widgetView, R.id.conversation_counter, item.conversationSize > 0)) {
			widgetView.setTextViewText(R.id.conversation_counter, "(" + item.conversationSize + ")");
			widgetView.setTextColor(R.id.conversation_counter, s.readTextColor);
		}

		applyFlags(widgetView, item);

		// These views exist in the shared item layout but are always hidden in the widget.
		RemoteViewsHelper.setVisible(widgetView, R.id.snippet, false);
		RemoteViewsHelper.setVisible(widgetView, R.id.deliver_status, false);
		RemoteViewsHelper.setVisible(widgetView, R.id.error_button_left, false);
		RemoteViewsHelper.setVisible(widgetView, R.id.error_button_right, false);

		// The fill-in carries the item-click action and the message uid; the host merges it into
		// the list's template intent when the row is tapped.
		setItemOnClickFillIn(widgetView, R.id.widget_list_row, ListProviderExtras.extraItemClick, item.uid);

		applyCheckboxes(widgetView, position, s, item);
		applyDivider(widgetView, s, position);
		applySubjectAndRow(widgetView, settings, item);

		return widgetView;
	}

	private void applyFlags(RemoteViews v, MailFolder item) {
		RemoteViewsHelper.setVisible(v, R.id.flag, item.flagged);
		RemoteViewsHelper.setVisible(v, R.id.paper_clip, item.hasAttachments);
		RemoteViewsHelper.setVisible(v, R.id.spam_indicator, item.spam);
		RemoteViewsHelper.setVisible(v, R.id.answered, item.answered);

		// Importance 2 hides the icon. Importance 3 shows the low icon, and any other value shows
		// the high icon.
		if (RemoteViewsHelper.setVisible(v, R.id.importance, item.importance != 2)) {
			int imageId = item.importance == 3 ? R.drawable.importance_low : R.drawable.importance_high;
			v.setImageViewResource(R.id.importance, imageId);
		}
	}

	private void applyCheckboxes(RemoteViews v, int position, MessageListTheme.ItemTheme s, MailFolder item) {
		// This is a lookup of the message uid in the checked ids loaded by onDataSetChanged.
		boolean on = itemIds.contains(item.uid);
		// The edge check is shown on the side opposite the checkbox column.
		RemoteViewsHelper.setVisible(v, R.id.edge_left_check, s.checkBoxesOnLeftSide == false);
		RemoteViewsHelper.setVisible(v, R.id.edge_right_check, s.checkBoxesOnLeftSide == true);


		int checksMine = s.checkBoxesOnLeftSide ? R.id.checkboxes_left : R.id.checkboxes_right;
		int checksOther = s.checkBoxesOnLeftSide ? R.id.checkboxes_right : R.id.checkboxes_left;
		int onWhenOn = s.checkBoxesOnLeftSide ? R.id.check_left_on : R.id.check_right_on;
		int onWhenOff = s.checkBoxesOnLeftSide ? R.id.check_left_off_color : R.id.check_right_off_color;
		int noMarkWhenOff = s.checkBoxesOnLeftSide ? R.id.check_left_off_old : R.id.check_right_off_old;

		RemoteViewsHelper.setVisible(v, checksMine, true);
		RemoteViewsHelper.setVisible(v, checksOther, false);

		// Only the click zone on the active side gets the checkbox-click fill-in, so taps on it
		// toggle the check instead of opening the message.
		int checkZone = s.checkBoxesOnLeftSide ? R.id.check_zone_left : R.id.check_zone_right;

		setItemOnClickFillIn(v, checkZone, ListProviderExtras.extraCheckboxClick, item.uid);

		// A checked row shows the "on" image and hides both unchecked variants. An unchecked row
		// shows the plain unchecked box. The colored unchecked variant stays hidden in both cases.
		if (RemoteViewsHelper.setVisible(v, onWhenOn, on)) {
			RemoteViewsHelper.setVisible(v, noMarkWhenOff, false);
			RemoteViewsHelper.setVisible(v, onWhenOff, false);
		} else {
			RemoteViewsHelper.setVisible(v, noMarkWhenOff, true);
			RemoteViewsHelper.setVisible(v, onWhenOff, false);
		}

		// When the source reports no account, rows carry the item's color. The helper is first
		// asked to show color_mark. If it reports it not shown and the row is unchecked, the color
		// goes onto the colored unchecked view instead.
		if (listSource.isNoAccount()) {
			if (RemoteViewsHelper.setVisible(v, R.id.color_mark, true)) {
				RemoteViewsHelper.setBackgroundColor(v, R.id.color_mark, item.color);
			} else {
				if (!on) {
					RemoteViewsHelper.setBackgroundColor(v, onWhenOff, item.color);
				}
			}
		} else {
			RemoteViewsHelper.setVisible(v, R.id.color_mark, false);
		}
	}

	private void applyTexts(RemoteViews v, MessageListTheme.ItemTheme s) {
		// Sender uses the title size and time uses the summary size. Subject, spam indicator and
		// counter share the subtitle size.
		RemoteViewsHelper.setTextSizeSp(v, R.id.sender, s.titleSize);
		RemoteViewsHelper.setTextSizeSp(v, R.id.time, s.summarySize);
		RemoteViewsHelper.setTextSizeSp(v, R.id.subject, s.subtitleSize);
		RemoteViewsHelper.setTextSizeSp(v, R.id.spam_indicator, s.subtitleSize);
		RemoteViewsHelper.setTextSizeSp(v, R.id.conversation_counter, s.subtitleSize);
	}

	private void applyDivider(RemoteViews v, MessageListTheme.ItemTheme s, int position) {
		// No divider is drawn above the first row, and none at all when dividersMode is 0.
		if (RemoteViewsHelper.setVisible(v, R.id.divider, position != 0 && s.dividersMode != 0)) {
			RemoteViewsHelper.setBackgroundColor(v, R.id.divider, s.dividerColor);
		}
	}

	private void applySubjectAndRow(RemoteViews v, MessageListTheme settings, MailFolder m) {
		MessageListTheme.ItemTheme s = settings.itemTheme;

		if (m.unread) {
			RemoteViewsHelper.setTextColor(v, R.id.subject, settings.getSubjectColor());
		} else {
			RemoteViewsHelper.setTextColor(v, R.id.subject, s.readTextColor);
		}

		if (s.highlightUnread && m.unread) {
			// Only unread rows with highlighting enabled get the summary color.
			RemoteViewsHelper.setBackgroundColor(v, R.id.widget_list_row, s.summaryColor);
		} else {
			// 0 is a fully transparent ARGB color. Setting it explicitly clears any highlight a
			// recycled row view may still carry.
			RemoteViewsHelper.setBackgroundColor(v, R.id.widget_list_row, 0);
		}
	}

	private void logWidget(String format, Object... args) {
		// The early return skips String.format entirely when tracking is off for this tag.
		if (Track.isDisabled("WidgetListFactory")) {
			return;
		}

		Track.me("WidgetListFactory", "%s (widgetId: %d)", String.format(format, args), widgetId);
	}

	public void setItemOnClickFillIn(RemoteViews v, int viewId, String action, String messageId) {
		logWidget("[setItemOnClickFillIn] viewId=%s, action=%s, msgId=%s", viewId, action, messageId);
		WidgetListIntents.setOnClickFillIn(v, viewId, action, messageId);
	}
}
