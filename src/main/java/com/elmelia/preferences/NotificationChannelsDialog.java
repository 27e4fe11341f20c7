/*
 * Shows a dialog for turning four notification signals on or off: sound, vibration, light and
 * icon. They can be set through a preset spinner or through four check boxes kept in step with it.
 * The constructor loads the preferences once; edits change that object in memory, and only the OK
 * button saves it. A checkbox change copies all four boxes into the preferences, and a spinner
 * pick applies that preset. Both then call refresh, which writes the fields into the boxes and
 * selects the matching spinner entry. The updating flag stops the listener calls caused by that
 * write-back from starting another round.
 */
package com.elmelia.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.jalnetor.commons.utils.ThemeUtils;
import com.elmelia.Strings;
import com.elmelia.library.R;

public class NotificationChannelsDialog {
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	private Preferences preferences;
	/**
	 * True only while refresh is pushing values into the views. readCheckboxes and applyPreset
	 * return at once while it is set, so programmatic setChecked and setSelection calls do not
	 * feed back.
	 */
	private boolean updating;
	private Views views = new Views();
	private PreferencesDao presetHelper = new PreferencesDao();

	/**
	 * These values are used directly as spinner positions, so the spinner's entries must appear in
	 * this order.
	 */
	private static final int MASK_ALL = 0;
	private static final int MASK_NONE = 1;
	private static final int MASK_SOUND_OFF_ONLY = 2;
	private static final int MASK_SOUND_AND_VIBRATION_OFF = 3;
	/**
	 * Chosen by updateSpinner for any combination outside the four presets. Picking it leaves the
	 * current values untouched.
	 */
	private static final int MASK_CUSTOM = 4;

	public NotificationChannelsDialog(Context context) {
		init(context);
	}

	private void init(Context context) {
		context = ThemeUtils.wrapWithDialogTheme(context);
		// Loaded once per dialog instance. Later shows reuse this object and any unsaved edits in
		// it.
		preferences = presetHelper.load();
		builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setTitle(Strings.getDialogTitle());
		builder.setNegativeButton(Strings.getCancelLabel(), null);
		builder.setPositiveButton(Strings.getOkLabel(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Saving happens only here; cancel or dismiss leaves the stored preferences as
				// they were.
				preferences.save();
			}
		});
		View view = View.inflate(context, R.layout.notification_channels_dialog, null);
		builder.setView(view);
		bindViews(view);
	}

	private void bindViews(View view) {
		views.spinner = (Spinner) view.findViewById(R.id.spinner);
		views.soundCheckBox = (CheckBox) view.findViewById(R.id.sound);
		views.vibrationCheckBox = (CheckBox) view.findViewById(R.id.vibration);
		views.lightCheckBox = (CheckBox) view.findViewById(R.id.light);
		views.iconCheckBox = (CheckBox) view.findViewById(R.id.icon);

		CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				readCheckboxes();
			}
		};

		views.soundCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
		views.vibrationCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
		views.lightCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
		views.iconCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);

		views.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				applyPreset(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});

		// Pushes the loaded values into the views. A later spinner selection event only reapplies
		// the preset the selection was derived from, or custom, so the values stay the same.
		refresh();
	}

	private void readCheckboxes() {
		if (updating) {
			return;
		}

		// Example: with all four on, unchecking sound leaves vibration, light and icon true, and
		// refresh then selects MASK_SOUND_OFF_ONLY.
		preferences.sound = views.soundCheckBox.isChecked();
		preferences.vibration = views.vibrationCheckBox.isChecked();
		preferences.led = views.lightCheckBox.isChecked();
		preferences.icon = views.iconCheckBox.isChecked();

		refresh();
	}

	private void applyPreset(int mask) {
		if (updating) {
			return;
		}

		if (mask == MASK_ALL) {
			preferences.sound = true;
			preferences.vibration = true;
			preferences.led = true;
			preferences.icon = true;
		} else if (mask == MASK_NONE) {
			preferences.sound = false;
			preferences.vibration = false;
			preferences.led = false;
			preferences.icon = false;
		} else if (mask == MASK_SOUND_OFF_ONLY) {
			preferences.sound = false;
			preferences.vibration = true;
			preferences.led = true;
			preferences.icon = true;
		} else if (mask == MASK_SOUND_AND_VIBRATION_OFF) {
			preferences.sound = false;
			preferences.vibration = false;
			preferences.led = true;
			preferences.icon = true;
		} else if (mask == MASK_CUSTOM) {
			// do nothing
		} else {
			// Any spinner position above MASK_CUSTOM or below zero ends here.
			throw new RuntimeException("Unexpected mask.");
		}

		refresh();
	}

	private void writeCheckboxes() {
		views.soundCheckBox.setChecked(preferences.sound);
		views.vibrationCheckBox.setChecked(preferences.vibration);
		views.lightCheckBox.setChecked(preferences.led);
		views.iconCheckBox.setChecked(preferences.icon);
	}

	private void updateSpinner() {
		// Each of the 16 combinations matches at most one branch. Everything unmatched, such as
		// sound on with vibration off, selects MASK_CUSTOM.
		if (preferences.sound && preferences.vibration && preferences.led && preferences.icon) {
			views.spinner.setSelection(MASK_ALL);
		} else if (!preferences.sound && !preferences.vibration && !preferences.led && !preferences.icon) {
			views.spinner.setSelection(MASK_NONE);
		} else if (!preferences.sound && preferences.vibration && preferences.led && preferences.icon) {
			views.spinner.setSelection(MASK_SOUND_OFF_ONLY);
		} else if (!preferences.sound && !preferences.vibration && preferences.led && preferences.icon) {
			views.spinner.setSelection(MASK_SOUND_AND_VIBRATION_OFF);
		} else {
			views.spinner.setSelection(MASK_CUSTOM);
		}
	}

	private void refresh() {
		if (updating) {
			return;
		}
		// Set before the views are written, so the listeners fired by setChecked and setSelection
		// return early.
		updating = true;
		writeCheckboxes();
		updateSpinner();
		updating = false;
	}

	public void show() {
		// Created on the first show and reused afterwards, so repeated calls show the same dialog.
		if (dialog == null) {
			dialog = this.builder.create();
		}
		dialog.show();
	}

	/**
	 * Holds the widgets found in bindViews, so the other methods reach them without repeated
	 * lookups.
	 */
	static class Views {
		public Spinner spinner;
		public CheckBox soundCheckBox;
		public CheckBox vibrationCheckBox;
		public CheckBox lightCheckBox;
		public CheckBox iconCheckBox;
	}
}
