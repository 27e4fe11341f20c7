/*
 * Preference screen for editing one rule, identified by the "RuleId" intent extra. onCreate reads
 * the id, loads the rule, inflates the preference layout and wires each entry. The name is edited
 * in a dialog, the days and notifications preferences are given the rule id, time and accounts
 * open their own activities, and sound and LED color use picker helpers. Each edit made here is
 * saved to the rule immediately. updateSummaries re-fetches the rule from RuleService before
 * rewriting the summaries, so changes saved elsewhere appear when a dialog closes or the screen
 * starts again.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.elmelia.CrashReport;
import com.elmelia.EditTextDialog;
import com.elmelia.R;
import com.elmelia.activity.ErrorActivity;
import com.elmelia.dependency.Di;
import com.elmelia.diag.GcTracker;
import com.elmelia.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

public class RuleEditorActivity extends PreferenceActivity {
	static class IntentExtras {
		public int ruleId;
	}

	static class ViewControls {
		public Preference name;
		public RuleEditorDays days;
		public Preference time;
		public Preference accounts;
		public RuleEditorNotifications notifications;
		public Preference notification_sound;
		public Preference notification_color;
	}

	private IntentExtras _intent = new IntentExtras();
	private ViewControls _view = new ViewControls();
	private Rule _rule;
	private RuleService _ruleService = Di.getRuleService();
	/**
	 * Both pickers hold this activity; ringtone results come back through onActivityResult.
	 */
	private RingtonePicker _ringtonePicker = new RingtonePicker(this);
	private ColorPicker _colorPicker = new ColorPicker(this, true);

	public RuleEditorActivity() {
		GcTracker.onCtor(this);
	}

	public static void start(Context context, Rule rule) {
		Intent intent = new Intent(context, RuleEditorActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("RuleId", rule.id);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        CrashReport.showIfAny(this);
		
		try {
			// The id must be read before the rule is loaded, and the preferences must be inflated
			// before onBindView can find them.
			readIntent();
			loadRule();
	
			addPreferencesFromResource(R.layout.prefs_rule_editor);
	
			onBindView();
			
			_ringtonePicker.setOnRingtonePickedListener(new OnRingtonePickedListener() {
				@Override
				public void onRingtonePicked(Uri pickedUri) {
					handleRingtonePicked(pickedUri);
				}
			});
			
			_colorPicker.setOnColorPickedListener(new OnColorPickedListener() {
				@Override
				public void onColorPicked(Integer color) {
					handleColorPicked(color);
				}
			});
		} catch (Exception ex) {
			ErrorActivity.start(this, ex);
		}
	}

	private void onBindView() {
		_view.name = findPreference("rule_name");
		_view.days = (RuleEditorDays) findPreference("rule_days");
		_view.time = findPreference("rule_time");
		_view.accounts = findPreference("rule_accounts");
		_view.notifications = (RuleEditorNotifications) findPreference("rule_notifications");
		_view.notification_sound = findPreference("notification_sound");
		_view.notification_color = findPreference("notification_color");

		_view.name.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				final EditTextDialog dialog = new EditTextDialog(RuleEditorActivity.this);
				dialog.setTitle("Rule name");
				dialog.setText(_rule.name);
				dialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						String text = dialog.getText();
						// Empty or null text leaves the name unchanged.
						if (text != null && text.length() != 0) {
							_rule.name = text;
							_rule.save();
							updateSummaries();
						}
					}
				});
				dialog.show();

				return true;
			}
		});

		// These preferences receive only the rule id, so when they are dismissed the summaries are
		// rebuilt from a freshly loaded rule.
		_view.days.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				updateSummaries();
			}
		});

		_view.time.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				RuleEditorTime.start(getApplicationContext(), _intent.ruleId);
				return true;
			}
		});

		_view.accounts.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				RuleEditorAccounts.start(getApplicationContext(), _intent.ruleId);
				return true;
			}
		});

		_view.notifications.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				updateSummaries();
			}
		});

		_view.days.setRuleId(_intent.ruleId);
		_view.notifications.setRuleId(_intent.ruleId);
		
		_view.notification_sound.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				_ringtonePicker.pickRingtone(_rule.soundUri);
				return true;
			}
		});

		_view.notification_color.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				_colorPicker.pickColor(_rule.ledColor);
				return true;
			}
		});

	}

	private void readIntent() {
		Intent intent = getIntent();
		_intent.ruleId = intent.getIntExtra("RuleId", -1);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs each time the screen becomes visible, including on return from RuleEditorTime or
		// RuleEditorAccounts, so their saved edits appear in the summaries.
		updateSummaries();
	}

	private void updateSummaries() {
		// Reloads first, so _rule does not lag behind copies saved by the other editors. Handlers
		// that save and then call this get the stored version back.
		loadRule();
		_view.name.setSummary(_rule.name);
		_view.days.setSummary(getDaySummary());
		_view.time.setSummary(getTimeSummary());
		_view.accounts.setSummary(getSummary(_rule.isAnyAccount, _rule.accounts, "All accounts"));
		_view.notifications.setSummary(getNotificationsSummary());
	}

	private CharSequence getDaySummary() {
		if (DayUtils.isAllDaysMask(_rule)) {
			return "Any day";
		}
		
		if (DayUtils.isWeekendDaysMask(_rule)) {
			return "Weekend";
		}
		
		if (DayUtils.isWorkingDaysMask(_rule)) {
			return "Working days";
		}
		
		// When no named group matches, each day in DayUtils.Week order shows its name or "-",
		// separated by spaces.
		StringBuilder summary = new StringBuilder();
		for (int day : DayUtils.Week) {
			if (summary.length() != 0) {
				summary.append(" ");
			}
			if (_rule.days.contains(day)) {
				summary.append(DayUtils.getDayName(day));
			} else {
				summary.append("-");
			}
		}
		return summary.toString();
	}

	private CharSequence getNotificationsSummary() {
		return String.format("Sound: %s, Vibration: %s, Light: %s, Icon: %s", 
				onOff(_rule.isSoundOn),
				onOff(_rule.isVibrationOn),
				onOff(_rule.isLightOn),
				onOff(_rule.isIconOn)
				);
	}

	private String onOff(boolean value) {
		return ViewUtils.onOff(value);
	}

	private String getTimeSummary() {
		if (_rule.isAnyTime) {
			return "Any time";
		}

		// 12-hour clock with an AM/PM marker, so 22:00 becomes "10:00 PM" in an English locale.
		SimpleDateFormat formatter= new SimpleDateFormat("hh:mm a");
		return String.format("%s - %s", 
			formatter.format(_rule.startTime),
			formatter.format(_rule.endTime)
			);
	}

	private String getSummary(boolean isAny, HashSet<String> selectedItems, String anyText) {
		StringBuilder summary = new StringBuilder();
		// For a specific selection the items are sorted and comma-joined, so {beta, alpha} gives
		// "alpha, beta". An empty selection shows "n/a".
		if (!isAny) {
			ArrayList<String> sorted = sort(selectedItems);
			Iterator<String> i = sorted.iterator();
			while (i.hasNext()) {
				String key = i.next();
				if (summary.length() != 0) {
					summary.append(", ");
				}
				summary.append(key);
			}
			if (summary.length() == 0) {
				summary.append("n/a");
			}
		} else {
			summary.append(anyText);
		}
		return summary.toString();
	}

	/**
	 * Copies the set into a list because a HashSet has no order. Natural String order is
	 * case-sensitive, so names starting in uppercase sort before lowercase ones.
	 */
	public ArrayList<String> sort(HashSet<String> items) {
		ArrayList<String> arr = new ArrayList<String>(items);
		Collections.sort(arr);
		return arr;
	}

	private void loadRule() {
		_rule = _ruleService.getById(_intent.ruleId);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the ringtone picker is forwarded activity results.
		_ringtonePicker.onActivityResult(requestCode, resultCode, data);
	}
	
	private void handleRingtonePicked(Uri pickedUri) {
		// A null or system-default URI is stored as null, so the rule keeps no explicit sound.
		if (pickedUri != null && !RingtoneManager.isDefault(pickedUri)) {
			_rule.soundUri = pickedUri.toString();
		} else {
			_rule.soundUri = null;
		}
		_rule.save();
		updateSummaries();
	}
	
	private void handleColorPicked(Integer pickedColor) {
		_rule.ledColor = pickedColor;
		_rule.save();
		updateSummaries();
	}
}
