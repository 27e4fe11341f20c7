package com.elmelia.widget.overflow;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalnetor.commons.toolbar.OverflowAdapter;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.filebrowser.utils.ResourceUtils;
import com.elmelia.library.R;
import com.elmelia.widget.list.MailListWidget;
import com.elmelia.widget.utils.WidgetMessageUtils;
import com.elmelia.widget.utils.WidgetResources;
import com.elmelia.widget.utils.WidgetViewManager;

import java.util.List;

import mail.model.FolderDisplayMode;
import mail.model.MailAction;

/**
 * The list widget's overflow menu, opened from its action bar with the widget id in the intent. A
 * pick is handed to the widget with this activity, then the menu closes.
 */
public class WidgetListOverflowActivity extends Activity {
	protected MailListWidget widget;
	private List<MailAction> actions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTheme().applyStyle(R.style.Md_Light, true);

		int widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		widget = WidgetViewManager.findWidgetViewById(FolderDisplayMode.list, widgetId);
		if (widget == null) {
			finish();
			return;
		}

		actions = listActions(AndroidUtils.isNotEmptyList(widget.getCheckedItems()));
		List<ToolbarItem> items = AndroidUtils.newArrayList();
		for (MailAction action : actions) {
			items.add(new ToolbarItem(action.toCode(), ResourceUtils.getString(getTitle(action))));
		}

		OverflowAdapter adapter = new OverflowAdapter(this, items);
		ListView list = new ListView(this);
		list.setBackgroundColor(WidgetResources.getInstance().getOverflowMenuColor());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onActionClick(actions.get(position));
			}
		});
		int width = WidgetMessageUtils.measureMaxItemWidth(this, adapter);
		setContentView(list, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	void onActionClick(MailAction action) {
		widget.onOverflowClick(action, this);
		finish();
	}

	/**
	 * Refresh and select all always; the actions on the checked messages only while some are
	 * checked and the host can do them for the widget's account.
	 */
	protected List<MailAction> listActions(boolean checked) {
		List<MailAction> list = AndroidUtils.newArrayList();
		list.add(MailAction.refresh);
		list.add(MailAction.selectAll);
		if (checked) {
			MailAction[] checkedActions = { MailAction.markAsRead, MailAction.markAsUnread, MailAction.setFlag, MailAction.clearFlag, MailAction.spam, MailAction.notSpam, MailAction.move };
			for (MailAction action : checkedActions) {
				if (widget.getManager().canHandle(action, widget.getDefaultName())) {
					list.add(action);
				}
			}
		}
		return list;
	}

	static int getTitle(MailAction action) {
		switch (action) {
		case compose:
			return R.string.compose_action;
		case setFlag:
			return R.string.set_flag;
		case clearFlag:
			return R.string.clear_flag;
		case spam:
			return R.string.spam;
		case notSpam:
			return R.string.not_spam;
		case refresh:
			return R.string.refresh;
		case deleteLoc:
			return R.string.delete_on_device;
		case deleteLocServ:
			return R.string.delete_on_device_and_server;
		case deleteBasedOnPreferences:
			return R.string.delete;
		case markAsRead:
			return R.string.mark_as_read;
		case markAsUnread:
			return R.string.mark_as_unread;
		case move:
			return R.string.move;
		case selectAll:
			return R.string.select_all_checkboxes;
		default:
			throw new RuntimeException(action.toString());
		}
	}
}
