/*
 * Implements a dialog preference with four checkboxes for a rule's sound, vibration, light and
 * icon flags. On bind, the rule is loaded by id, the checkboxes are styled and share one listener,
 * and updateView copies the rule's flags into them. Any box the user changes calls updateModel,
 * which copies all four boxes back into the rule and saves it at once. Closing the dialog saves
 * once more and then notifies the caller's dismiss listener.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.elmelia.R;
import com.elmelia.dependency.Di;
import com.elmelia.diag.GcTracker;

public class RuleEditorNotifications extends DialogPreference {
	/**
	 * Must be set before the dialog binds, since onBindDialogView looks the rule up by this id.
	 */
	private int _ruleId;
	private Rule _rule;
	private ViewControls _view = new ViewControls();
	private RuleService _ruleService = Di.getRuleService();
	/**
	 * Set while updateView fills the checkboxes, so the change callbacks they fire do not save a
	 * half-filled state.
	 */
	boolean _updatingView;

	public RuleEditorNotifications(Context context, AttributeSet attrs) {
		super(context, attrs);
		GcTracker.onCtor(this);
	}

	public RuleEditorNotifications(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		GcTracker.onCtor(this);
	}

	public void setRuleId(int ruleId) {
		_ruleId = ruleId;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);

		_rule = _ruleService.getById(_ruleId);

		_view.sound = (CheckBox) view.findViewById(R.id.sound);
		_view.vibrate = (CheckBox) view.findViewById(R.id.vibrate);
		_view.light = (CheckBox) view.findViewById(R.id.light);
		_view.icon = (CheckBox) view.findViewById(R.id.icon);
		_view.sound.setTextAppearance(view.getContext(), R.style.dialogs_body_text);
		_view.vibrate.setTextAppearance(view.getContext(), R.style.dialogs_body_text);
		_view.light.setTextAppearance(view.getContext(), R.style.dialogs_body_text);
		_view.icon.setTextAppearance(view.getContext(), R.style.dialogs_body_text);

		// Sharing one listener means a change to any single box writes all four flags, not just
		// the one that changed.
		CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				updateModel();
			}
		};
		_view.sound.setOnCheckedChangeListener(onCheckedChangeListener);
		_view.vibrate.setOnCheckedChangeListener(onCheckedChangeListener);
		_view.light.setOnCheckedChangeListener(onCheckedChangeListener);
		_view.icon.setOnCheckedChangeListener(onCheckedChangeListener);

		updateView();
	}

	/**
	 * Reads every box rather than the changed one, so the rule always matches the whole dialog
	 * after a save.
	 */
	private void updateModel() {
		if (_updatingView) {
			return;
		}
		_rule.isSoundOn = _view.sound.isChecked();
		_rule.isVibrationOn = _view.vibrate.isChecked();
		_rule.isLightOn = _view.light.isChecked();
		_rule.isIconOn = _view.icon.isChecked();
		_rule.save();
	}

	private void updateView() {
		// Each setChecked below can fire the shared listener; the flag makes updateModel return
		// early until all four are set.
		_updatingView = true;
		_view.sound.setChecked(_rule.isSoundOn);
		_view.vibrate.setChecked(_rule.isVibrationOn);
		_view.light.setChecked(_rule.isLightOn);
		_view.icon.setChecked(_rule.isIconOn);
		_updatingView = false;
	}

	static class ViewControls {
		CheckBox sound;
		CheckBox vibrate;
		CheckBox light;
		CheckBox icon;
	}

	private OnDismissListener _onDismissListener;

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Saves again on dismiss, so the rule holds the final checkbox state however the dialog
		// was closed.
		updateModel();
		// The listener is called without a null check, so setOnDismissListener must be called
		// before the dialog can be dismissed.
		_onDismissListener.onDismiss(dialog);
	}

	public void setOnDismissListener(OnDismissListener listener) {
		_onDismissListener = listener;
	}
}
