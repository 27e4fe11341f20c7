/*
 * Lets the user assign notification actions to slots. onCreate takes the current action list from
 * Preferences, gathers the layout views into an ActionSelector.Holder and populates the selector
 * with the offered actions, passing None as the empty value. Each selection change saves
 * selectedActions through a copy of Preferences and flags the activity as changed. onDestroy calls
 * AppUtils.initLogging only when that flag is set.
 */
package com.elmelia.preferences;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.NotificationAction;
import com.elmelia.NotificationUtils;
import com.elmelia.activity.MdActivity;
import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class NotificationActionsSettingsActivity extends MdActivity {

	@Override
	protected boolean usesPreferredTheme() {
		return false;
	}

	public static class ActionsSettingsState {
	}

	private List<NotificationAction> selectedActions;

	private void loadActions() {
		selectedActions = AndroidUtils.copyList(Preferences.getCurrent().notificationActions);
	}

	private NotificationActionsSettingsActivity getThis() {
		return this;
	}

	private void saveActions() {
		Preferences preferences = Preferences.getCopy();
		// The list stored here is the same object that populate received, so each save writes the
		// selector's current selection.
		preferences.notificationActions = selectedActions;
		preferences.save();
		actionsChanged = true;
	}

	private ActionSelector<NotificationAction> slotsView;
	private boolean actionsChanged;

	public NotificationActionsSettingsActivity() {
		super();
		// The selector is built in the constructor, so it exists before onCreate and any
		// onConfigurationChanged call. getThis reaches the activity from inside the anonymous
		// subclass.
		slotsView = new ActionSelector<NotificationAction>() {
			@Override
			protected void onSelectionChanged() {
				getThis().saveActions();
			}

			@Override
			protected Drawable createIcon(NotificationAction action) {
				return NotificationUtils.getActionDrawable(action);
			}

			@Override
			protected String getLabel(NotificationAction action) {
				return NotificationUtils.getActionTitle(action);
			}
		};
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The selector's indicator is hidden whenever a configuration change is delivered to this
		// activity.
		slotsView.hideIndicator();
	}

	private ActionsSettingsState state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_actions_settings_activity);
		loadActions();

		state = new ActionsSettingsState();

		ActionSelector.Holder holder = new ActionSelector.Holder();
		holder.parent = (ViewGroup) AndroidUtils.findViewByIdActivity(this, R.id.slots);
		holder.clickArea = (LinearLayout) AndroidUtils.findViewByIdActivity(this, R.id.outer_view);
		holder.selector = (LinearLayout) AndroidUtils.findViewByIdActivity(this, R.id.options_popup);
		holder.indicatorHost = (LinearLayout) AndroidUtils.findViewByIdActivity(this, R.id.options_indicator);
		holder.strip = (LinearLayout) AndroidUtils.findViewByIdActivity(this, R.id.options);

		// None appears both as an offered action and as the empty value given to populate.
		List<NotificationAction> actions = AndroidUtils.listOfArray(NotificationAction.Archive,
				NotificationAction.Reply, NotificationAction.ReplyAll, NotificationAction.Forward,
				NotificationAction.DeleteDeviceAndServer, NotificationAction.DeleteDeviceOnly,
				NotificationAction.Flag, NotificationAction.MarkAsRead, NotificationAction.None);

		slotsView.populate(holder, actions, NotificationAction.None, selectedActions);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is set by saveActions, so initLogging runs only if at least one selection was
		// saved while this activity was alive.
		if (actionsChanged) {
			AppUtils.initLogging();
		}
	}
}
