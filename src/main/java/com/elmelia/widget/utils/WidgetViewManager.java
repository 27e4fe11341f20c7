package com.elmelia.widget.utils;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import app.widget.WidgetPrefs;
import app.widget.WidgetState;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.filebrowser.utils.ResourceUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.library.R;
import com.elmelia.widget.commons.ScreenReceiver;
import com.elmelia.widget.list.MailListWidget;
import com.elmelia.widget.list.WidgetListProviderGlobal;
import com.elmelia.widget.view.CounterWidget;
import com.elmelia.widget.view.MessageWidgetView;
import com.elmelia.widget.view.Widget4x2;
import com.elmelia.widget.view.WidgetBase;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import mail.data.CounterState;
import mail.model.AccountSummary;
import mail.model.FolderDisplayMode;
import mail.model.WidgetEntry;

public class WidgetViewManager {

	public static final <T extends WidgetBase> T createWidgetView(AccountSummary account, int widgetId, FolderDisplayMode widgetType) {
		return createWidgetViewWithOptions(account, widgetId, widgetType, true);
	}

	public static final <T extends WidgetBase> T createWidgetViewWithOptions(AccountSummary account, int widgetId, FolderDisplayMode type, boolean isUserAction) {
		boolean shouldRegisterScreenReceiver = AndroidUtils.isEmptyList(getWidgetViews(type));

		Track.me("WidgetView", "Create widget view: %s. widgetId: %d. Type: %s", account, widgetId, type);

		if (isUserAction) {
			WidgetPrefs.saveWidget(account, widgetId, type);
		}

		WidgetBase widget;

		if (type == FolderDisplayMode.counter) {
			widget = new CounterWidget(widgetId);
		} else if (type == FolderDisplayMode.list) {
			widget = new MailListWidget(widgetId);
		} else {
			throw new RuntimeException();
		}

		FolderDisplayMode widgetType = widget.getWidgetType();
		if (widgetType == FolderDisplayMode.counter) {
			WidgetState.viewWidgets.add((CounterWidget) widget);
		} else if (widgetType == FolderDisplayMode.list) {
			WidgetState.listWidgets.add((MailListWidget) widget);
		} else {
			throw new RuntimeException(widgetType.toString());
		}

		if (shouldRegisterScreenReceiver) {
			ScreenReceiver.registerReceiver2();
		}

		return (T) widget;
	}

	private static <T extends WidgetBase> T createWidgetViewFromEntry(AccountSummary account, WidgetEntry entry) {
		return WidgetViewManager.createWidgetViewWithOptions(account, entry.widgetId, entry.type, false);
	}

	public static void updateWidgetCount(AccountSummary account, Context context, int widgetId, FolderDisplayMode displayMode) {
		if (WidgetState.counterState == null) {
			WidgetViewManager.initialize(context);
		}

		WidgetBase widgetView;

		AccountSummary displayAccount = account.clone();
		if (StringUtils.isNullOrEmpty(displayAccount.name)) {
			displayAccount.name = displayAccount.email;
		}

		widgetView = WidgetViewManager.createWidgetView(displayAccount, widgetId, displayMode);

		widgetView.update(displayAccount.unreadCount);
	}

	private static int initWidgetViews() {
		List<WidgetEntry> widgetIds = WidgetPrefs.listWidgets(FolderDisplayMode.all);

		WidgetState.viewWidgets = AndroidUtils.newArrayList();
		WidgetState.listWidgets = AndroidUtils.newArrayList();

		for (WidgetEntry entry : widgetIds) {
			WidgetViewManager.createWidgetViewFromEntry(WidgetPrefs.loadWidgetEntry(entry), entry);
		}

		return widgetIds.size();
	}

	public static AccountSummary combineAccounts(List<AccountSummary> accounts) {
		int unreadCount = 0;
		for (AccountSummary a : accounts) {
			unreadCount += a.unreadCount;
		}
		return new AccountSummary(ResourceUtils.getString(R.string.widget_config_select_composite), unreadCount, "combined-inbox@");
	}

	public static final void initialize(Context context) {
		Track.me("WidgetView", "CreateInstancesIfNeed is started");

		WidgetState.context = context;

		WidgetState.widgetManager = AppWidgetManager.getInstance(context);

		if (WidgetState.counterState == null) {
			WidgetState.counterState = new CounterState();
		}

		Class<?> widgetClass = WidgetPrefs.getWidgetClass();
		if (widgetClass == null) {
			Track.me("WidgetView", "Not widget found");
		} else {
			WidgetState.componentName = new ComponentName(context, widgetClass);

			MessageWidgetView view = createWidgetViewForClass(widgetClass);
			Track.me("WidgetView", "Widget create: %s", view);

			WidgetState.widgetView = view;
		}

		MessageWidgetView widgetView = WidgetState.widgetView;
		if (widgetView != null) {
			widgetView.refresh();
		}

		if (WidgetState.viewWidgets == null || WidgetState.listWidgets == null) {
			initWidgetViews();
		}

		Track.me("WidgetView", "CreateInstancesIfNeed finished");
	}

	public static void updateCounter(AccountSummary account, Context context, int widgetId) {
		if (WidgetState.counterState == null) {
			WidgetViewManager.initialize(context);
		}

		CounterWidget widgetView;
		AccountSummary displayAccount = account.clone();
		if (StringUtils.isNullOrEmpty(displayAccount.name)) {
			displayAccount.name = displayAccount.email;
		}

		widgetView = WidgetViewManager.createWidgetView(displayAccount, widgetId, FolderDisplayMode.counter);

		widgetView.update(displayAccount.unreadCount);
	}

	public static List<String> getAccountNames(List<WidgetBase> widgets) {
		if (widgets == null)
			return Collections.emptyList();
		Set<String> names = AndroidUtils.newHashSet();
		for (WidgetBase widget : widgets) {
			names.add(widget.getDefaultName());
		}
		List<String> result = AndroidUtils.copyList(names);
		return result;
	}

	public static List<String> getAccountNamesByType(FolderDisplayMode type) {
		return WidgetViewManager.getAccountNames(WidgetViewManager.getWidgetViews(type));
	}

	public static AccountSummary findAccountByName(List<AccountSummary> accounts, String name) {
		if (accounts == null)
			return null;

		for (AccountSummary account : accounts) {
			if (AndroidUtils.equal(account.email, name)) {
				return account;
			}
		}

		return null;
	}

	public static <T extends WidgetBase> T findWidgetViewById(FolderDisplayMode type, int widgetId) {
		List<T> widgetViews = getWidgetViews(type);
		if (widgetViews == null) {
			return null;
		}

		for (T widgetView : widgetViews) {
			if (widgetView.getWidgetId() == widgetId) {
				return widgetView;
			}
		}

		return null;
	}

	public static final MessageWidgetView createWidgetViewForClass(Class<?> widgetClass) {
		if (widgetClass == WidgetListProviderGlobal.class) {
			return new Widget4x2();
		}

		throw new RuntimeException(String.format("Unknown class: %s", widgetClass.toString()));
	}

	public static <T extends WidgetBase> T findWidgetViewByAccount(FolderDisplayMode type, String accountName) {
		return (T) findWidgetView(type, accountName, null);
	}

	// Matches up to and including skipWidget are passed over; the next match is returned.
	public static <T extends WidgetBase> T findWidgetView(FolderDisplayMode type, String accountName, T skipWidget) {
		boolean hasSkipWidget = skipWidget != null ? true : false;
		List<T> widgetViews = getWidgetViews(type);

		if (widgetViews == null) {
			return null;
		}

		for (T widgetView : widgetViews) {
			String widgetAccountName = widgetView.getDefaultName();
			boolean isWidgetForAccount = AndroidUtils.equal(widgetAccountName, accountName);

			if (!isWidgetForAccount) {
				continue;
			}

			if (hasSkipWidget) {
				if (skipWidget == widgetView) {
					hasSkipWidget = false;
				}
				continue;
			}

			return widgetView;
		}

		return null;
	}

	public static <T extends WidgetBase> List<T> getWidgetViews(FolderDisplayMode type) {
		List<T> widgetList;

		if (type == FolderDisplayMode.counter) {
			widgetList = (List<T>) WidgetState.viewWidgets;
		} else if (type == FolderDisplayMode.list) {
			widgetList = (List<T>) WidgetState.listWidgets;
		} else if (type == FolderDisplayMode.all) {
			widgetList = AndroidUtils.newArrayList();
			if (WidgetState.viewWidgets != null) {
				widgetList.addAll((List<T>) WidgetState.viewWidgets);
			}
			if (WidgetState.listWidgets != null) {
				widgetList.addAll((List<T>) WidgetState.listWidgets);
			}
		} else {
			throw new RuntimeException();
		}

		Track.me("WidgetView", "getWidgetViewList (%s): %d", type, AndroidUtils.sizeOf(widgetList));

		return widgetList;
	}

	public static boolean isCombinedInbox(String accountName) {
		return AndroidUtils.equal("combined-inbox@", accountName);
	}

	public static boolean hasCombinedInbox(FolderDisplayMode type) {
		List<String> accountNames = getAccountNamesByType(type);
		return accountNames.contains("combined-inbox@");
	}

	public static final void removeWidgetView(FolderDisplayMode type, int widgetId) {
		WidgetBase widgetView = findWidgetViewById(type, widgetId);
		List<WidgetBase> widgetViews = getWidgetViews(type);

		if (widgetView != null) {
			Track.me("WidgetView", "Remove WidgetView (%s) with id = %d", type, widgetId);

			widgetViews.remove(widgetView);
			if (widgetViews.isEmpty()) {
				FolderDisplayMode alternateType = type == FolderDisplayMode.counter ? FolderDisplayMode.list : FolderDisplayMode.counter;
				List<WidgetBase> alternateWidgetViews = getWidgetViews(alternateType);
				if (alternateWidgetViews.isEmpty()) {
					ScreenReceiver.unregisterReceiver2();
				}
			}
		}
	}

	public static void refreshCount(WidgetBase widget, List<AccountSummary> accountList) {
		String accountName = widget.getDefaultName();

		int unreadCount = 0;

		boolean combinedInbox = isCombinedInbox(accountName);

		if (combinedInbox) {
			for (AccountSummary account : accountList) {
				unreadCount += account.unreadCount;
			}
		} else {
			AccountSummary account = WidgetViewManager.findAccountByName(accountList, accountName);
			if (account == null) {
				return;
			}
			unreadCount = account.unreadCount;
		}

		widget.update(unreadCount);
	}
}
