/*
 * Drives the list-type home-screen widget. onUpdate takes each widget's view from WidgetStore or
 * builds it from its WidgetRegistry entry, then binds items from WidgetItemsProvider, passing a
 * one-element id list when the view has a message id and null otherwise. onReceive lets the base
 * class handle the broadcast first, then routes list actions by action string to the cached
 * ListAction. Item, done and checkbox clicks call their own handlers, and the toolbar actions pass
 * a WidgetAction value. onDeleted removes each widget from both registry and store.
 */
package com.elmelia.widget.list;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.inject.Dependencies;
import com.jalnetor.commons.utils.Utils;
import com.elmelia.widget.core.WidgetClickInfo;
import com.elmelia.widget.core.WidgetStore;
import com.elmelia.widget.data.WidgetItemsProvider;
import com.elmelia.widget.list.views.ListAction;
import com.elmelia.widget.model.WidgetAction;
import com.elmelia.widget.model.WidgetInfo;
import com.elmelia.widget.model.WidgetType;
import com.elmelia.widget.registry.WidgetRegistry;
import com.elmelia.widget.view.WidgetView;

import java.util.List;

public class WidgetListProvider extends AppWidgetProvider {
    /**
     * Despite the EXTRA names, these strings are matched against the intent action in onReceive.
     */
    public static String MESSAGE_ID_EXTRA = "com.elmelia.widget.LIST_PROVIDER_EXTRA_MESSAGE_ID";
    public static String ITEM_CLICK_EXTRA = "com.elmelia.widget.LIST_PROVIDER_EXTRA_ITEM_CLICK";
    public static String DONE_CLICK_EXTRA = "com.elmelia.widget.LIST_PROVIDER_EXTRA_DONE_CLICK";
    public static String CHECKBOX_CLICK_EXTRA = "com.elmelia.widget.LIST_PROVIDER_EXTRA_CHECKBOX_CLICK";
    public static String COMPOSE_EXTRA = "com.elmelia.widget.LIST_PROVIDER_EXTRA_COMPOSE";
    public static String SELECT_ALL_EXTRA = "com.elmelia.widget.LIST_PROVIDER_EXTRA_SELECT_ALL";
    public static String MARK_AS_READ_EXTRA = "com.elmelia.widget.LIST_PROVIDER_EXTRA_MARK_AS_READ";
    public static String DELETE_BASED_ON_PREFERENCES_EXTRA = "com.elmelia.widget.LIST_PROVIDER_EXTRA_DELETE_BASED_ON_PREFERENCES";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {


        // A null id array is treated as zero widgets.
        final int N = (appWidgetIds == null) ? 0 : appWidgetIds.length;
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            updateWidget(context, appWidgetManager, appWidgetId);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // -1 is the invalid-id sentinel, the same default onReceive uses when the extra is
        // missing.
        if (appWidgetId == -1)
            return;

        Track.me("WidgetList", "WidgetListProvider onUpdate. WidgetId: %d", appWidgetId);

        WidgetView view = WidgetStore.get(WidgetType.list, appWidgetId);
        if (view == null) {
            // not cached: rebuild it from the registry
            WidgetInfo info = WidgetRegistry.find(appWidgetId, WidgetType.list);
            // A widget with no registry entry is skipped and left unbound.
            if (info == null)
                return;

            view = WidgetStore.create(info, appWidgetId, WidgetType.list);
        }

        String messageId = view.getMessageId();
        // A view whose message id counts as empty per WidgetStore.isEmpty passes null; an id such
        // as "m1" passes the list ["m1"].
        List<String> messageIds = WidgetStore.isEmpty(messageId) ? null : Utils.listOf(messageId);
        WidgetStore.bindItems(view, Dependencies.get(WidgetItemsProvider.class).getItems(messageIds));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

        Track.me("WidgetList", "WidgetListProvider onReceive %s [%s] widgetId = %d", context.getPackageName(), action,
                appWidgetId);

        // The base class dispatches framework broadcasts such as update and delete, which carry an
        // id array rather than this single id, so it must run before the early return below.
        super.onReceive(context, intent);
        if (appWidgetId == -1)
            return;

        if (Utils.areEqual((Object) action, ITEM_CLICK_EXTRA)) {
            // A widget not yet in the store yields null here, and the click is dropped.
            ListAction widgetAction = (ListAction) WidgetStore.get(WidgetType.list, appWidgetId);
            if (widgetAction != null)
                widgetAction.onItemClick(WidgetClickInfo.fromIntent(intent));
        } else if (Utils.areEqual((Object) action, DONE_CLICK_EXTRA)) {
            ListAction widgetAction = (ListAction) WidgetStore.get(WidgetType.list, appWidgetId);
            if (widgetAction != null)
                widgetAction.onDoneClick();
        } else if (Utils.areEqual((Object) action, CHECKBOX_CLICK_EXTRA)) {
            ListAction widgetAction = (ListAction) WidgetStore.get(WidgetType.list, appWidgetId);
            if (widgetAction != null)
                widgetAction.onCheckboxClick(WidgetClickInfo.fromIntent(intent));
        } else if (Utils.areEqual((Object) action, COMPOSE_EXTRA)) {
            runAction(WidgetAction.compose, appWidgetId);
        } else if (Utils.areEqual((Object) action, SELECT_ALL_EXTRA)) {
            runAction(WidgetAction.selectAll, appWidgetId);
        } else if (Utils.areEqual((Object) action, MARK_AS_READ_EXTRA)) {
            runAction(WidgetAction.markAsRead, appWidgetId);
        } else if (Utils.areEqual((Object) action, DELETE_BASED_ON_PREFERENCES_EXTRA)) {
            runAction(WidgetAction.deleteBasedOnPreferences, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        if (appWidgetIds == null)
            return;

        // Removing from both places matters because updateWidget rebuilds a view from the registry
        // whenever the store misses.
        for (int appWidgetId: appWidgetIds) {
            WidgetRegistry.remove(appWidgetId, WidgetType.list);
            WidgetStore.remove(WidgetType.list, appWidgetId);
        }

        super.onDeleted(context, appWidgetIds);
    }

    /**
     * Shares the same store lookup as the click branches; an uncached widget ignores the action.
     */
    private void runAction(WidgetAction action, int widgetId) {
        ListAction widgetAction = (ListAction) WidgetStore.get(WidgetType.list, widgetId);
        if (widgetAction != null)
            widgetAction.onAction(action);
    }
}
