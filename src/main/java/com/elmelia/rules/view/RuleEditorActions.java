/*
 * Screen for editing a rule's actions: moving mail to a folder, a custom sound and a notification
 * icon. Each action has an enabling checkbox and a button that opens a picker. onCreate loads the
 * icon choices and the rule, binds views and listeners, then shows the rule's state. Picker
 * results only change fields on the in-memory rule and refresh the labels. saveRuleState, run when
 * an action item is selected, clears whatever is unchecked and saves the rule. The icon depends on
 * moving: its checkbox is enabled only while moving is checked, and saving drops the icon when
 * there is no move target.
 */
package com.elmelia.rules.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jalnetor.activity.ActionItem;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ThemeHelper;
import com.elmelia.Strings;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.folderslist.FoldersScreenActivity;
import com.elmelia.library.R;
import com.elmelia.preferences.RingtonePicker;
import com.elmelia.preferences.OnRingtonePickedListener;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleService;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class RuleEditorActions extends MdActivity {

	/**
	 * Rule id taken from the "RuleId" extra, or -1 when it is absent.
	 */
	static class ActionsRuleIdHolder {
		public int ruleId;
	}

	static class ActionsViews {
		public CheckBox moveCheckbox;
		public Button moveTarget;
		public CheckBox soundCheckbox;
		public Button sound;
		public CheckBox iconCheckbox;
		public Button icon;
	}

	private ActionsRuleIdHolder ruleIdHolder = new ActionsRuleIdHolder();
	private ActionsViews views = new ActionsViews();
	private RuleService ruleStore = DependencyLocator.getInstance(RuleService.class);
	/**
	 * Its results arrive through onActivityResult and reach setSound via the listener set in
	 * bindListeners.
	 */
	private RingtonePicker pickerHelper = new RingtonePicker(this);

	private Rule rule;
	/**
	 * Parallel arrays filled by loadIconChoices: labels[i] is the text shown for icon value
	 * values[i].
	 */
	private String[] labels;
	private int[] values;

	/**
	 * Each checkbox is ticked exactly when the rule holds a value for that action; an icon of 0
	 * means none.
	 */
	private void applyRuleToViews() {
		if (rule.moveTargetPath == null) {
			views.moveCheckbox.setChecked(false);
		} else {
			views.moveCheckbox.setChecked(true);
		}

		if (rule.soundUri == null) {
			views.soundCheckbox.setChecked(false);
		} else {
			views.soundCheckbox.setChecked(true);
		}

		if (rule.notificationIcon == 0) {
			views.iconCheckbox.setChecked(false);
		} else {
			views.iconCheckbox.setChecked(true);
		}

		// Labels are refreshed before enablement; updateMoveEnabled also updates the icon button.
		refreshLabels();
		updateMoveEnabled();
		updateSoundEnabled();
	}

	/**
	 * Checkbox listeners only toggle enablement; rule fields change only through the pickers and
	 * saveRuleState.
	 */
	private void bindListeners() {
		views.moveCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				updateMoveEnabled();
			}
		});

		views.soundCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				updateSoundEnabled();
			}
		});

		views.iconCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				updateIconEnabled();
			}
		});

		views.moveTarget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// request code 11 is handled in onActivityResult
				FoldersScreenActivity.launchForResult(asActivity(), 11, rule.email, "/", 1);
			}
		});

		views.sound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pickerHelper.pickRingtone(rule.soundUri);
			}
		});

		views.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showIconDialog(rule.notificationIcon);
			}
		});

		// Picked ringtones go to setSound, which stores the default ringtone as no custom sound.
		pickerHelper.setOnRingtonePickedListener(new OnRingtonePickedListener() {
			@Override
			public void onRingtonePicked(Uri uri) {
				setSound(uri);
			}
		});
	}

	private void loadIconChoices() {
		List<String> labelsList = AndroidUtils.newArrayList();
		List<String> valuesList = AndroidUtils.newArrayList();
		// The options arrive as string pairs and are converted below; the two lists stay aligned
		// by index.
		AppUtils.addSortOptions(labelsList, valuesList);
		labels = AndroidUtils.toTypedArray(labelsList, String.class);
		values = AppUtils.parseIntArray(AndroidUtils.toTypedArray(valuesList, String.class));
	}

	/**
	 * Returns the label at the index that value has in values.
	 */
	private String getIconLabel(int value) {
		int n = AppUtils.indexOfInt(values, value);
		return labels[n];
	}

	private CharSequence getRingtoneTitle(String ringtoneUriString) {
		Uri uri = Uri.parse(ringtoneUriString);

		Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
		// A URI that no longer resolves to a ringtone gets a fixed placeholder title.
		if (ringtone == null) {
			return "Ringtone NOT found";
		}
		return ringtone.getTitle(this);
	}

	private void setMoveTarget(String folder, String name) {
		rule.moveTargetPath = folder;
		rule.moveTargetName = name;
		refreshLabels();
	}

	private void setIcon(int id) {
		rule.notificationIcon = id;
		refreshLabels();
	}

	private void setSound(Uri soundUri) {
		// A cleared or default-ringtone pick is stored as null, so the sound label shows empty
		// text and no custom sound is kept.
		if (soundUri == null || RingtoneManager.isDefault(soundUri)) {
			rule.soundUri = null;
		} else {
			rule.soundUri = soundUri.toString();
		}
		refreshLabels();
	}

	private void loadRule() {
		rule = ruleStore.getRule(ruleIdHolder.ruleId);
	}

	private void readRuleId() {
		Intent intent = getIntent();
		ruleIdHolder.ruleId = intent.getIntExtra("RuleId", -1);
	}

	/**
	 * Unchecked options are cleared here rather than when a box is unticked, so ticking a box
	 * again before saving restores the earlier value.
	 */
	private void saveRuleState() {
		if (!views.moveCheckbox.isChecked()) {
			rule.moveTargetPath = null;
			rule.moveTargetName = null;
		}

		if (!views.soundCheckbox.isChecked()) {
			rule.soundUri = null;
		}

		// An icon needs a move target; e.g. with icon ticked but move unticked, the path is
		// cleared above and then the icon as well.
		if (!views.iconCheckbox.isChecked() || rule.moveTargetPath == null) {
			rule.notificationIcon = 0;
		}

		rule.save();
	}

	/**
	 * The request code comes before the rule id, unlike RuleEditorAccounts.start.
	 */
	public static void start(Activity activity, int code, int ruleId) {
		Intent intent = new Intent(activity, RuleEditorActions.class);
		intent.putExtra("RuleId", ruleId);
		activity.startActivityForResult(intent, code);
	}

	/**
	 * Derives all three button texts from the rule; sound and icon show empty text when unset.
	 */
	private void refreshLabels() {
		views.moveTarget.setText(rule.moveTargetName);

		String ringtoneUriString = rule.soundUri;
		if (ringtoneUriString == null) {
			views.sound.setText("");
		} else {
			views.sound.setText(getRingtoneTitle(ringtoneUriString));
		}

		int icon = rule.notificationIcon;
		if (icon == 0) {
			views.icon.setText("");
		} else {
			views.icon.setText(getIconLabel(icon));
		}
	}

	@Override
	protected boolean onActionItemSelected(ActionItem item) {
		// Saves the rule before the base class handles the item, so the edits are stored first.
		saveRuleState();
		return super.onActionItemSelected(item);
	}

	protected void bindViews() {
		views.moveCheckbox = (CheckBox) findViewById(R.id.move_checkbox);
		views.moveTarget = (Button) findViewById(R.id.move_target);
		views.soundCheckbox = (CheckBox) findViewById(R.id.sound_checkbox);
		views.sound = (Button) findViewById(R.id.sound);
		views.iconCheckbox = (CheckBox) findViewById(R.id.icon_checkbox);
		views.icon = (Button) findViewById(R.id.icon);
	}

	protected void updateIconEnabled() {
		boolean isChecked = views.iconCheckbox.isChecked();
		// The icon button needs both the icon box ticked and that box enabled, which in turn
		// requires the move box ticked.
		views.icon.setEnabled(isChecked && views.iconCheckbox.isEnabled());
	}

	protected void updateMoveEnabled() {
		boolean isChecked = views.moveCheckbox.isChecked();
		views.moveTarget.setEnabled(isChecked);
		// The move box gates the icon checkbox, because the icon option depends on moving.
		views.iconCheckbox.setEnabled(isChecked);
		updateIconEnabled();
	}

	protected void updateSoundEnabled() {
		boolean isChecked = views.soundCheckbox.isChecked();
		views.sound.setEnabled(isChecked);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every result is passed to the ringtone picker first, whatever its request code.
		pickerHelper.onActivityResult(requestCode, resultCode, data);

		// result of the move-target folder picker
		if (requestCode == 11) {
			// 0 is Activity.RESULT_CANCELED, so a cancelled folder pick keeps the old target.
			if (resultCode == 0)
				return;

			// The folder screen returns the path and the display name as the "Path" and "Name"
			// extras.
			String folder = data.getStringExtra("Path");
			String name = data.getStringExtra("Name");
			setMoveTarget(folder, name);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so the theme is in place when the activity is created.
		ThemeHelper.initialize(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.prefs_rule_editor_actions);
		CrashReporter.showPendingReport(this);

		try {
			// Must come before applyRuleToViews, whose refreshLabels reads labels and values for
			// the icon text.
			loadIconChoices();
			readRuleId();
			loadRule();
			// Views are bound before the listeners and the initial state, since both use them.
			bindViews();
			bindListeners();
			applyRuleToViews();
			// The caller gets RESULT_OK once setup succeeds, whether or not anything is then
			// changed.
			setResult(Activity.RESULT_OK);
		} catch (Exception e) {
			ErrorActivity.launch(this, e);
		}
	}

	protected void showIconDialog(int icon) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(Strings.iconTitle());
		// Preselects the current icon's index in the single-choice list.
		int n = AppUtils.indexOfInt(values, icon);
		alert.setSingleChoiceItems(labels, n, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes labels, so values[which] is the matching icon value.
				setIcon(values[which]);
				dialog.dismiss();
			}
		});
		// Cancel leaves the rule's icon unchanged.
		alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.show();
	}

}
