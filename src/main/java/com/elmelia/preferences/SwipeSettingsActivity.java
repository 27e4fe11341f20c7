/*
 * Lets the user choose an action for each of four swipe slots and toggle two message-list columns.
 * Slots appear in screen order: when checkBoxesOnLeftSide is set, slot0 comes first, otherwise the
 * order is reversed, and saveSlots maps the list back the same way. Each slot change and each
 * checkbox click saves a fresh copy of Preferences immediately. On destroy, logging is
 * re-initialized if slots were saved or if either column flag differs from the value read at
 * creation.
 */
package com.elmelia.preferences;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.NotificationUtils;
import com.elmelia.RuleAction;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.messageslist.ActionLabels;
import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class SwipeSettingsActivity extends MdActivity {
	private SwipeSettingsActivity.ColumnViews columnViews;
	private List<RuleAction> slotList;
	/**
	 * A snapshot taken in onCreate; onDestroy compares the column flags against it.
	 */
	private Preferences savedPreferences;
	/**
	 * Set by saveSlots; onDestroy also sets it if a column flag changed.
	 */
	private boolean changed;

	private ActionSelector<RuleAction> slotsController = new ActionSelector<RuleAction>() {
		@Override
		protected Drawable createIcon(RuleAction item) {
			return NotificationUtils.getSwipeDrawable(item);
		}

		@Override
		protected String getLabel(RuleAction item) {
			return ActionLabels.getActionLabel(item);
		}

		@Override
		protected void onSelectionChanged() {
			// Inside the anonymous selector, getSelf reaches the enclosing activity.
			getSelf().saveSlots();
		}
	};

	public static class ColumnViews {
		public CheckBox flagsCheckBox;
		public CheckBox seenCheckBox;
	}

	private void loadSlots() {
		Preferences p = Preferences.getCurrent();
		if (p.checkBoxesOnLeftSide) {
			slotList = AndroidUtils.listOfArray(p.slot0, p.slot1, p.slot2, p.slot3);
		} else {
			// Reversed order: with the checkboxes on the right, index 0 of slotList is slot3.
			slotList = AndroidUtils.listOfArray(p.slot3, p.slot2, p.slot1, p.slot0);
		}
	}

	@Override
	protected boolean usesPreferredTheme() {
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		slotsController.hideIndicator();
	}

	private SwipeSettingsActivity getSelf() {
		return this;
	}

	private void saveSlots() {
		// Inverse of loadSlots. With checkBoxesOnLeftSide false, list index 0 goes to slot3 and
		// index 3 to slot0.
		Preferences p = Preferences.getCopy();
		if (p.checkBoxesOnLeftSide) {
			p.slot0 = slotList.get(0);
			p.slot1 = slotList.get(1);
			p.slot2 = slotList.get(2);
			p.slot3 = slotList.get(3);
		} else {
			p.slot0 = slotList.get(3);
			p.slot1 = slotList.get(2);
			p.slot2 = slotList.get(1);
			p.slot3 = slotList.get(0);
		}
		p.save();
		changed = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swipe_settings_activity);

		savedPreferences = Preferences.getCurrent();
		loadSlots();

		ColumnViews columnViews = new ColumnViews();

		columnViews.flagsCheckBox = (CheckBox) AndroidUtils.findViewByIdActivity(this, R.id.show_flags_column);
		columnViews.seenCheckBox = (CheckBox) AndroidUtils.findViewByIdActivity(this, R.id.show_seen_column);

		this.columnViews = columnViews;

		ActionSelector.Holder holder = new ActionSelector.Holder();

		holder.parent = (ViewGroup) AndroidUtils.findViewByIdActivity(this, R.id.slots);
		holder.clickArea = (LinearLayout) AndroidUtils.findViewByIdActivity(this, R.id.outer_view);
		holder.selector = (LinearLayout) AndroidUtils.findViewByIdActivity(this, R.id.options_popup);
		holder.indicatorHost = (LinearLayout) AndroidUtils.findViewByIdActivity(this, R.id.options_indicator);
		holder.strip = (LinearLayout) AndroidUtils.findViewByIdActivity(this, R.id.options);

		List<RuleAction> actionList = AndroidUtils.listOfArray(RuleAction.Archive, RuleAction.Move, RuleAction.Delete, RuleAction.SaneBox, RuleAction.MoveToSpam, RuleAction.None);
		// saveSlots reads slotList, so slot changes reach the preferences only through this list
		// passed to populate.
		slotsController.populate(holder, actionList, RuleAction.None, slotList);

		columnViews.flagsCheckBox.setChecked(savedPreferences.showFlagsColumn);
		columnViews.seenCheckBox.setChecked(savedPreferences.showSeenColumn);

		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// One listener serves both checkboxes: each click reads both states into a fresh
				// copy and saves both.
				Preferences copy = Preferences.getCopy();
				copy.showFlagsColumn = SwipeSettingsActivity.this.columnViews.flagsCheckBox
						.isChecked();
				copy.showSeenColumn = SwipeSettingsActivity.this.columnViews.seenCheckBox.isChecked();
				copy.save();
			}
		};
		AndroidUtils.setOnClickViews(onClick, columnViews.flagsCheckBox, columnViews.seenCheckBox);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Preferences p = Preferences.getCurrent();

		// Compares with the snapshot, because checkbox clicks save at once and set no flag of
		// their own.
		if (savedPreferences.showFlagsColumn != p.showFlagsColumn) {
			changed = true;
		}
		if (savedPreferences.showSeenColumn != p.showSeenColumn) {
			changed = true;
		}

		if (changed) {
			AppUtils.initLogging();
		}
	}
}
