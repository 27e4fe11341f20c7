/*
 * Holds the state of one list-mode mail widget (the loaded messages, the ids the user has checked
 * and a ListState of icons) and renders that state into RemoteViews. update is the central redraw.
 * It resolves the unread-count sentinel, rebuilds the views from the layout, and then shows the
 * removed view, the empty view or the action bar. pushUpdate attaches the remote list adapter and
 * item click template. The click handlers (checkbox, done, overflow and actions) change checkedIds
 * or messages and then call refresh, which redraws and tells AppWidgetManager that the list data
 * changed. A RefreshCallback subscribed in the constructor reloads the ListState before each
 * refresh it triggers.
 */
package com.elmelia.widget.list;

import android.annotation.TargetApi;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.eventing.EventBus2;
import com.elmelia.library.R;
import com.elmelia.widget.list.adapter.RemoteListViewAdapterCreationService;
import com.elmelia.widget.overflow.WidgetDeleteBasedOnPreferencesActivity;
import com.elmelia.widget.overflow.WidgetListOverflowActivity;
import com.elmelia.widget.overflow.WidgetListOverflowDeleteActivity;
import com.elmelia.widget.utils.RemoteViewsHelper;
import com.elmelia.widget.utils.WidgetMessageUtils;
import com.elmelia.widget.utils.WidgetResources;
import com.elmelia.widget.utils.WidgetViewManager;
import com.elmelia.widget.view.WidgetBase;

import java.util.List;
import java.util.Locale;

import app.events.IntPairEvent;
import app.ui.callbacks.RefreshCallback;
import app.widget.WidgetState;
import app.widget.list.WidgetListIntents;
import mail.folders.MailFolder;
import mail.model.AccountSummary;
import mail.model.FolderDisplayMode;
import mail.model.ListState;
import mail.model.MailAction;

public class MailListWidget extends WidgetBase {

	/**
	 * Null until first loaded lazily by update or onItemClick; reload replaces it with a copy of
	 * the list it is given.
	 */
	private List<MailFolder> messages;
	/**
	 * Ids of ticked messages; a non-empty list switches the action bar into selection mode.
	 */
	private List<String> checkedIds = AndroidUtils.newArrayList();
	private boolean visible;
	private EventBus2 subscription = new EventBus2();
	private boolean refreshing;
	/**
	 * Evaluated once per instance, after the WidgetBase constructor has run, from the state's
	 * email.
	 */
	private boolean noAccount = WidgetViewManager.isCombinedInbox(getState().email);
	/**
	 * Supplies the icons used by updateActionBar; replaced from the manager on each refresh event.
	 */
	private ListState listState = createListState();

	private final WidgetResources colors = WidgetResources.getInstance();
	private IntPairEvent eventBus;

	public MailListWidget(int widgetId) {
		super(widgetId, "WidgetList");
		eventBus = DependencyLocator.get(IntPairEvent.class);
		// On each refresh event the list state is re-read from the manager before redrawing, so
		// the icons follow the manager's current view state.
		eventBus.subscribe(this.subscription, new RefreshCallback() {
			@Override
			public void onRefresh() {
				MailListWidget widget = MailListWidget.this;
				assignListState(widget, fetchListState(widget));
				refresh();
			}
		});
	}

	/**
	 * Switches the action bar between normal and selection mode according to checkedIds. For
	 * example, with 3 checked ids the account title, icon, unread badge and compose button are
	 * hidden, and the done button, the count "3", select-all and, where the manager can handle
	 * them for this account, mark-as-read and delete are shown.
	 */
	private void updateActionBar(int unread) {
		RemoteViewsHelper.setVisible(views, R.id.widget_list_removed, false);
		RemoteViewsHelper.setVisible(views, R.id.widget_list_empty_view, false);

		RemoteViewsHelper.setVisible(views, R.id.widget_email_list, true);
		RemoteViewsHelper.setVisible(views, R.id.widget_list_actionbar_items, true);
		RemoteViewsHelper.setImageVisible(views, R.id.widget_list_overflow, true, listState.overflowIcon);

		boolean checked = AndroidUtils.isNotEmptyList(checkedIds);

		// The colour is applied only when setVisible returns true.
		if (RemoteViewsHelper.setVisible(views, R.id.widget_list_account, !checked)) {
			views.setTextColor(R.id.widget_list_select, colors.getTextPrimary());
		}
		RemoteViewsHelper.setImageVisible(views, R.id.widget_list_done, checked, listState.doneIcon);
		if (RemoteViewsHelper.setVisible(views, R.id.widget_list_select, checked)) {
			views.setTextColor(R.id.widget_list_select, colors.getTextSecondary());
		}

		RemoteViewsHelper.setVisible(views, R.id.widget_list_icon, !checked);
		// The done button sends extraDoneClick back through WidgetListProviderGlobal, which clears
		// the selection.
		if (checked) {
			createProviderIntent(R.id.widget_list_done, ListProviderExtras.extraDoneClick, WidgetListProviderGlobal.class);
			views.setTextViewText(R.id.widget_list_select, Integer.toString(checkedIds.size()));
			RemoteViewsHelper.setVisible(views, R.id.widget_list_unread, false);
		} else {
			Intent intent = getManager().createComposeIntent(getDefaultName());
			createIntent(R.id.widget_list_icon, null, intent);
			// The badge is shown only for positive counts, so 0 and negative sentinel values such
			// as -3 hide it.
			if (RemoteViewsHelper.setVisible(views, R.id.widget_list_unread, unread > 0)) {
				views.setTextViewText(R.id.widget_list_unread, Integer.toString(unread));
				views.setTextColor(R.id.widget_list_unread, colors.getTextSecondary());
			}
		}

		Class<WidgetListOverflowActivity> listOverflowActivityClass = WidgetListOverflowActivity.class;
		createActivityIntent(R.id.widget_list_overflow, null, listOverflowActivityClass);

		if (RemoteViewsHelper.setImageVisible(views, R.id.widget_list_select_all, checked, listState.selectAllIcon)) {
			createProviderIntent(R.id.widget_list_select_all, ListProviderExtras.extraSelectAll, WidgetListProviderGlobal.class);
		}

		if (RemoteViewsHelper.setImageVisible(views, R.id.widget_list_compose, !checked, listState.composeIcon)) {
			createProviderIntent(R.id.widget_list_compose, ListProviderExtras.extraCompose, WidgetListProviderGlobal.class);
		}

		boolean hasCheckedActions = checked && isActionAvailable(MailAction.markAsRead);
		if (RemoteViewsHelper.setImageVisible(views, R.id.widget_list_mark_as_read, hasCheckedActions, listState.markAsReadIcon)) {
			createProviderIntent(R.id.widget_list_mark_as_read, ListProviderExtras.extraMarkAsRead, WidgetListProviderGlobal.class);
		}

		boolean deletionAvailable = checked && isActionAvailable(MailAction.deleteLoc);
		// While the manager reports syncing, delete opens WidgetListOverflowDeleteActivity;
		// otherwise it opens WidgetDeleteBasedOnPreferencesActivity.
		if (RemoteViewsHelper.setImageVisible(views, R.id.widget_list_delete, deletionAvailable, listState.deleteIcon)) {
			boolean isSyncing = getManager().isSyncing();
			if (isSyncing) {
				Class<WidgetListOverflowDeleteActivity> activityClass = WidgetListOverflowDeleteActivity.class;
				createActivityIntent(R.id.widget_list_delete, null, activityClass);
			} else {
				Class<WidgetDeleteBasedOnPreferencesActivity> activityClass = WidgetDeleteBasedOnPreferencesActivity.class;
				createActivityIntent(R.id.widget_list_delete, null, activityClass);
			}
		}
	}

	private void showEmptyView() {
		showView(R.id.widget_list_empty_view);
	}

	/**
	 * Shows exactly one placeholder (empty or removed), hides the list and action bar items, and
	 * pushes through the base class pushUpdate, so no remote adapter is attached here.
	 */
	private void showView(int resid) {
		views.setTextColor(resid, colors.getTextPrimary());
		RemoteViewsHelper.setVisible(views, R.id.widget_list_empty_view, R.id.widget_list_empty_view == resid);
		RemoteViewsHelper.setVisible(views, R.id.widget_list_removed, R.id.widget_list_removed == resid);
		RemoteViewsHelper.setVisible(views, R.id.widget_email_list, false);
		RemoteViewsHelper.setVisible(views, R.id.widget_list_actionbar_items, false);
		RemoteViewsHelper.setVisible(views, R.id.widget_list_done, false);
		RemoteViewsHelper.setVisible(views, R.id.widget_list_select, false);
		applyColors();
		super.pushUpdate();
	}

	private void showRemovedView() {
		showView(R.id.widget_list_removed);
	}

	/**
	 * The parameter name aside, any action can be checked, e.g. markAsRead from updateActionBar.
	 */
	private boolean isActionAvailable(MailAction deleteLoc) {
		return getManager().canHandle(deleteLoc, getDefaultName());
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void notifyDataChanged() {
		log("notifyDataSetChanged()");
		// Makes the collection bound to widget_email_list re-query its data for this widget id.
		AppWidgetManager manager = WidgetState.widgetManager;
		manager.notifyAppWidgetViewDataChanged(getWidgetId(), R.id.widget_email_list);
	}

	@NonNull
	private static Intent createAdapterIntent(int widgetId) {
		Intent intent = new Intent(WidgetState.context, RemoteListViewAdapterCreationService.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// when intents are compared, the extras are ignored, so we need to
		// embed the extras into the data so that the extras will not be
		// ignored.
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		return intent;
	}

	private void applyColors() {
		RemoteViewsHelper.setBackgroundColor(views, R.id.widget_list_group, colors.getListBackground());
		RemoteViewsHelper.setBackgroundColor(views, R.id.widget_list_action_bar, colors.getActionBarBackground());
	}

	/**
	 * Static accessors used by the anonymous RefreshCallback to swap in a freshly created list
	 * state.
	 */
	static void assignListState(MailListWidget listWidget, ListState listState) {
		listWidget.listState = listState;
	}

	static ListState fetchListState(MailListWidget listWidget) {
		return listWidget.createListState();
	}

	/**
	 * Drops checked ids that no longer appear in the given messages. For example, checked [a,b,c]
	 * against messages holding a and c gives toRemove [b], so checkedIds becomes [a,c], the new
	 * messages are stored and update(-2) redraws. When nothing is stale, neither field changes and
	 * no redraw happens.
	 */
	private void removeStaleChecked(List<MailFolder> messages) {
		if (AndroidUtils.isEmptyList(checkedIds)) {
			return;
		}

		List<String> toRemoveMessageIds = AndroidUtils.copyList(checkedIds);
		toRemoveMessageIds.removeAll(WidgetMessageUtils.getMessageIds(messages));
		if (!toRemoveMessageIds.isEmpty()) {
			Track.me("WidgetList", "To remove checked messages: %s", StringUtils.join(toRemoveMessageIds, ","));

			List<String> checkedMessageIds = AndroidUtils.copyList(checkedIds);
			checkedMessageIds.removeAll(toRemoveMessageIds);

			// The messages are stored before update so that the redraw uses the new list.
			this.messages = messages;
			this.checkedIds = checkedMessageIds;

			update(-2);
		}
	}

	/**
	 * Updates related widgets first, then passes the current checkedIds to the manager; delete
	 * callers clear the selection only after this call, so the host still receives it.
	 */
	private void fireToHost(Activity activity, MailAction action) {
		WidgetMessageUtils.updateRelatedWidgets(this, action);

		log("Fire to host: %s. Email: %s. Checked: %s. Activity: %s", action, getDefaultName(), StringUtils.join(checkedIds, ","), activity);
		getManager().startAction(activity, action, getDefaultName(), checkedIds);
	}

	private ListState createListState() {
		return getManager().getViewState();
	}

	public boolean isNoAccount() {
		return noAccount;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Redraws with the stored unread count (-2), then tells the list to reload its rows.
	 */
	public void refresh() {
		update(-2);
		notifyDataChanged();
	}

	/**
	 * markAsRead, selectAll and deleteBasedOnPreferences go through the overflow path with no
	 * activity, compose goes straight to the host, and any other action throws.
	 */
	public void onAction(MailAction action) {
		if (action == MailAction.markAsRead) {
			onOverflowClick(action, null);
		} else if (action == MailAction.selectAll) {
			onOverflowClick(action, null);
		} else if (action == MailAction.deleteBasedOnPreferences) {
			onOverflowClick(action, null);
		} else if (action == MailAction.compose) {
			fireToHost(null, action);
		} else {
			throw new RuntimeException();
		}
	}

	public void onCheckBoxClick(String messageId) {
		// remove returning true means the id was checked and is now unticked; otherwise the id is
		// added only if findMessageId returns a non-null value from the loaded messages.
		if (!checkedIds.remove(messageId)) {
			String value = WidgetMessageUtils.findMessageId(messages, messageId);
			if (value != null) {
				checkedIds.add(value);
			}
		}
		log("onCheckBoxClick: %s. Checked: %d", messageId, checkedIds.size());
		refresh();
	}

	public void onDoneClick() {
		// Replaces the list instead of clearing it, so a list handed out earlier by
		// getCheckedItems keeps its contents.
		checkedIds = AndroidUtils.newArrayList();
		log("onDoneClick. Checked: %d", checkedIds.size());
		refresh();
	}

	public void onItemClick(String messageId) {
		// Loads the messages on demand when no update has loaded them yet.
		if (messages == null) {
			messages = getManager().listFolders(getDefaultName());
		}

		String value = WidgetMessageUtils.findMessageId(messages, messageId);

		getManager().notifyError(value, getDefaultName());
	}

	/**
	 * Applies the action to the in-memory messages and adds the returned count to the stored
	 * unread count, e.g. count 2 with unread 5 gives 7. Returns false when the count is 0, and the
	 * stale-check pruning still runs first when requested.
	 */
	public boolean markChecked(MailAction action, List<String> checkedMessageIds, boolean removeCheckboxes) {
		int count = WidgetMessageUtils.applyActionToMessages(messages, checkedMessageIds, action);

		if (removeCheckboxes) {
			removeStaleChecked(messages);
		}

		if (count == 0) {
			return false;
		}

		getState().unreadCount += count;
		return true;
	}

	public void onOverflowClick(MailAction action, Activity activity) {
		log("onOverflowClick: %s", action);
		// False only for compose and refresh, which skip local marking and the final refresh.
		boolean reloadMessages = action != MailAction.compose && action != MailAction.refresh;

		// Select-all ticks every loaded message and is handled locally only; it is never forwarded
		// to the host.
		if (action == MailAction.selectAll) {
			checkedIds = WidgetMessageUtils.toMessageIdList(messages);
		} else if (reloadMessages && action != MailAction.spam && action != MailAction.move && action != MailAction.deleteBasedOnPreferences && action != MailAction.deleteLoc && action != MailAction.deleteLocServ) {
			markChecked(action, checkedIds, false);
		}

		if (action != MailAction.selectAll) {
			fireToHost(activity, action);

			// Delete actions clear the selection only after fireToHost has passed it on.
			if (action == MailAction.deleteBasedOnPreferences || action == MailAction.deleteLoc || action == MailAction.deleteLocServ) {
				checkedIds = AndroidUtils.newArrayList();
			}
		}

		if (reloadMessages) {
			refresh();
		}
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public FolderDisplayMode getWidgetType() {
		return FolderDisplayMode.list;
	}

	@Override
	public void update(int unreadCount) {
		logInvalidate(unreadCount);

		AccountSummary item = getState();
		// -2 keeps the stored unread count
		if (unreadCount == -2) {
			unreadCount = item.unreadCount;
		} else {
			// Every value other than -2, including -1 and -3, is stored in the state first.
			item.unreadCount = unreadCount;
		}

		// -3 reloads the unread count from the manager
		if (unreadCount == -3) {
			List<String> emails = AndroidUtils.listOfArray(getDefaultName());
			List<AccountSummary> accountSummaries = getManager().loadItems(emails);
			// If loadItems returns an empty or null list, the count stays -3; it then reaches
			// updateActionBar, where the badge stays hidden.
			if (AndroidUtils.isNotEmptyList(accountSummaries)) {
				unreadCount = accountSummaries.get(0).unreadCount;
				item.unreadCount = unreadCount;
			}
		}

		// Views are rebuilt from the layout on every update, so visibility set by an earlier
		// render does not carry over.
		views = new RemoteViews(WidgetState.context.getPackageName(), R.layout.widget_list);
		bindTitle(R.id.widget_list_account);
		bindIcon(R.id.widget_list_icon);

		// -1 shows the removed view
		if (unreadCount == -1) {
			showRemovedView();
		} else {
			// The first draw with no messages loads them from the manager and tells the list to
			// fetch its rows.
			if (messages == null) {
				messages = getManager().listFolders(getDefaultName());
				notifyDataChanged();
			}

			// With no messages, the empty view is pushed and update returns before reaching
			// pushUpdate.
			if (AndroidUtils.isEmptyList(messages)) {
				showEmptyView();
				return;
			}

			updateActionBar(unreadCount);
		}
		pushUpdate();
	}

	@Override
	protected void bindTitle(int resid) {
		super.bindTitle(resid);
		views.setTextColor(resid, colors.getTextPrimary());
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected void pushUpdate() {
		applyColors();

		int widgetId = getWidgetId();

		// The adapter intent carries the widget id inside its data URI, so each widget gets its
		// own adapter.
		views.setRemoteAdapter(R.id.widget_email_list, createAdapterIntent(widgetId));
		WidgetListIntents.setItemsOnClickTemplate(views, widgetId);

		super.pushUpdate();
	}

	@Override
	public String toString() {
		// A fixed locale keeps the formatted widget id independent of device settings.
		return String.format(Locale.ENGLISH, "%s. (widgetId: %d)", getState(), getWidgetId());
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<String> getCheckedItems() {
		log("getCheckedItemsCount: %d", checkedIds.size());
		return checkedIds;
	}

	public ListState getListState() {
		return listState;
	}

	public List<MailFolder> getMessages() {
		// The caller gets a copy, so changes to it do not touch the widget's list.
		List<MailFolder> copy = AndroidUtils.copyList(messages);
		log("getMessages: %d", AndroidUtils.sizeOf(copy));

		return copy;
	}

	/**
	 * Copies the new list, prunes stale checks against it, stores it, notifies the list when it is
	 * non-null and redraws. If removeStaleChecked found stale ids, update(-2) runs twice.
	 */
	public void reload(List<MailFolder> _messages) {
		List<MailFolder> copy = AndroidUtils.copyList(_messages);

		log("invalidate: %s. Messages: %d", getState(), AndroidUtils.sizeOf(copy));

		removeStaleChecked(copy);

		messages = copy;

		if (messages != null) {
			notifyDataChanged();
		}

		update(-2);
	}
}
