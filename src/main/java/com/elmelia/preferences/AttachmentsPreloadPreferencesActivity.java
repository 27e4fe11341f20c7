/*
 * Screen for attachment preload settings, where two checkboxes and two spinners mirror four fields
 * of Preferences. onCreate finds the views, fills the spinners, loads values from a Preferences
 * copy and sets which spinners are enabled. Each checkbox click re-evaluates which spinners are
 * enabled. onStop writes the widget state back into a fresh copy and calls save. The spinner
 * selection callbacks do nothing, so a selection only matters when onStop reads it.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AdapterFactory;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.MdActivity;
import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;

public class AttachmentsPreloadPreferencesActivity extends MdActivity implements AdapterView.OnItemSelectedListener,
		View.OnClickListener {

	/**
	 * Holds the widgets found by findViews. Every field is null until findViews runs.
	 */
	static class Views {
		public CheckBox keepOnSdcardBox;
		public Spinner daysToKeepSpinner;
		public CheckBox preloadOnWifiBox;
		public Spinner maxSizeSpinner;
		public Button helpButton;
	}

	private Views views = new Views();

	private void bindListeners() {
		this.views.helpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		this.views.keepOnSdcardBox.setOnClickListener(this);
		this.views.daysToKeepSpinner.setOnItemSelectedListener(this);
		this.views.maxSizeSpinner.setOnItemSelectedListener(this);
		this.views.preloadOnWifiBox.setOnClickListener(this);
	}

	private void findViews() {
		this.views.keepOnSdcardBox = (CheckBox) findViewById(R.id.keep_on_sdcard);
		this.views.daysToKeepSpinner = (Spinner) findViewById(R.id.days_to_keep);
		this.views.preloadOnWifiBox = (CheckBox) findViewById(R.id.preload_on_wifi);
		this.views.maxSizeSpinner = (Spinner) findViewById(R.id.max_size_to_preload);
		this.views.helpButton = (Button) findViewById(R.id.help);
	}

	/**
	 * Builds the adapter from a labels array and a values array. savePreferences casts the
	 * selected item to String and parses it as an int, so a non-numeric item would throw
	 * NumberFormatException.
	 */
	private void fillSpinner(Spinner aSpinner, int aLabelsId, int aValuesId) {
		ArrayAdapter adapter = AdapterFactory.createAdapter(this, R.layout.simple_textview, aLabelsId, aValuesId);
		aSpinner.setAdapter(adapter);
	}

	private void fillSpinners() {
		fillSpinner(this.views.daysToKeepSpinner, R.array.attachments_days_to_keep_labels,
				R.array.attachments_days_to_keep_values);
		fillSpinner(this.views.maxSizeSpinner, R.array.attachments_max_size_labels,
				R.array.attachments_max_size_values);
	}

	private void loadPreferences() {
		Preferences preferences = Preferences.getCopy();
		// Matches the stored int, turned into a string, against the values array; for example, 7
		// is looked up as "7".
		AppUtils.selectSpinnerItem(this.views.daysToKeepSpinner, R.array.attachments_days_to_keep_values, ""
				+ preferences.attachmentsDaysToKeep);
		AppUtils.selectSpinnerItem(this.views.maxSizeSpinner, R.array.attachments_max_size_values, ""
				+ preferences.attachmentsMaxSizeToPreloadMB);
		this.views.keepOnSdcardBox.setChecked(preferences.attachmentsKeepOnSdcard);
		this.views.preloadOnWifiBox.setChecked(preferences.attachmentsPreloadOnWifi);
	}

	private void savePreferences() {
		// Values are written onto the object that getCopy returns and are persisted by its save
		// call.
		Preferences preferences = Preferences.getCopy();
		preferences.attachmentsKeepOnSdcard = this.views.keepOnSdcardBox.isChecked();
		preferences.attachmentsDaysToKeep = Integer.parseInt((String) this.views.daysToKeepSpinner.getSelectedItem());
		preferences.attachmentsPreloadOnWifi = this.views.preloadOnWifiBox.isChecked();
		preferences.attachmentsMaxSizeToPreloadMB = Integer.parseInt((String) this.views.maxSizeSpinner
				.getSelectedItem());
		preferences.save();
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, AttachmentsPreloadPreferencesActivity.class);
		context.startActivity(intent);
	}

	private void updateEnabledState() {
		// Each spinner is enabled only while its checkbox is checked. The wifi preload box
		// controls max size, and the keep-on-SD-card box controls days to keep.
		this.views.maxSizeSpinner.setEnabled(this.views.preloadOnWifiBox.isChecked());
		this.views.daysToKeepSpinner.setEnabled(this.views.keepOnSdcardBox.isChecked());
	}

	public void onClick(View v) {
		if (v == this.views.preloadOnWifiBox) {
			updateEnabledState();
		} else if (v == this.views.keepOnSdcardBox) {
			updateEnabledState();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper.initialize(this);
		super.onCreate(savedInstanceState);
		CrashReporter.showPendingReport(this);
		try {
			setContentView(R.layout.attachments_preload_prefs);
			// Views must be found before the spinners get adapters, and the adapters must exist
			// before loadPreferences selects items in them.
			findViews();
			fillSpinners();
			loadPreferences();
			bindListeners();
			updateEnabledState();
		} catch (Exception e) {
			ErrorActivity.launch(this, e);
		}
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Saves on every stop, so leaving the screen by any route writes the current widget choices.
	 */
	protected void onStop() {
		savePreferences();
		super.onStop();
	}
}
