/*
 * Shows one rule as a list of preference rows and sends each row click to an inline dialog, a
 * picker or another editor activity that is given only the rule id. onCreate reads the id, loads
 * the rule, builds the rows, binds listeners, hides rows by rule group and fills the summaries, in
 * that order, because later steps need both the rows and the loaded rule. Most edit paths end in
 * refresh(), which swaps the rule field for a fresh copy from RuleService and rewrites the
 * summaries. Results from started activities come back under request codes 21, 22 and 42.
 */
package com.elmelia.rules.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.view.Window;
import android.widget.ListView;

import com.jalnetor.activity.BackEvent;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.HtmlUtils;
import com.jalnetor.errors.ErrorReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AutoCompleteDialog;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.UiHelper;
import com.elmelia.UnexpectedException;
import com.elmelia.ValueCallback2;
import com.elmelia.activity.MdActivityStyled;
import com.elmelia.eventing.EventBus2;
import com.elmelia.library.R;
import com.elmelia.preferences.ColorPickerDialog;
import com.elmelia.preferences.ConnectionManagementActivity;
import com.elmelia.preferences.IntegerCallback;
import com.elmelia.preferences.ListController;
import com.elmelia.preferences.PreferenceBuilder;
import com.elmelia.preferences.PreferenceClickListener;
import com.elmelia.preferences.PreferenceItem;
import com.elmelia.preferences.RingtonePicker;
import com.elmelia.preferences.OnRingtonePickedListener;
import com.elmelia.rules.GroupEmailCallback;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleFormatter;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.RuleService;
import com.elmelia.rules.RuleUtils;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Edits one rule, picked by the "RuleId" extra, as a list of preference rows. Each edit changes a
 * field, calls rule.save(), then refresh() reloads the rule from RuleService and redraws the
 * summaries.
 */
public class RuleEditorActivity extends MdActivityStyled implements PreferenceClickListener {
	/**
	 * Holds the id read from the "RuleId" extra, or -1 when the extra is missing. Every child
	 * editor is started with this id, not with the rule object.
	 */
	private RuleIdHolder ruleIdHolder = new RuleIdHolder();
	/**
	 * Each loadRule() call replaces this with a new object from RuleService, so a field written
	 * here must be followed by save() before the next refresh, or the write is lost.
	 */
	private Rule rule;
	/**
	 * Row handles filled by initPreferences(); onClick and updateVisiblePreferences compare
	 * against them by identity.
	 */
	private RulePreferences preferences = new RulePreferences();
	private RuleService ruleRepository = DependencyLocator.getInstance3(RuleService.class);
	private ListView listView;
	private RingtonePicker soundPicker = new RingtonePicker(this);
	private ColorPickerDialog colorPicker = new ColorPickerDialog(this, true);
	
	/**
	 * Subscription handle that initLifecycle() registers with the app event hub.
	 */
	private EventBus2 eventBus = AppUtils.newEventBus();

	/**
	 * Owns the list rows: refreshAdapter() redraws them after summaries change, and hasHistory()
	 * decides what handleBack does.
	 */
	private ListController listController = new ListController();
	
	/**
	 * Reloads the rule whenever a group email event arrives, whatever group or address it names.
	 * The reload touches views, so it is posted through runOnUi.
	 */
	private void initLifecycle() {
		AppUtils.getEventHub().subscribe(eventBus, new GroupEmailCallback() {
			@Override
			public void onGroupEmail(RuleGroup group, String email) {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						reloadAndRefresh(RuleEditorActivity.this);
					}
				});
			}
		});
	}
	
	static class RulePreferences {
		public PreferenceItem dates;
		public PreferenceItem accounts;
		public PreferenceItem notifications;
		public PreferenceItem name;
		public PreferenceItem matchBy;
		public PreferenceItem actions;
		public PreferenceItem sound;
		public PreferenceItem icon;
		public PreferenceItem led;
		public PreferenceItem time;
		public PreferenceItem connectionMode;
		public PreferenceItem bodyHtml;
		public PreferenceItem days;
	}

	static class RuleIdHolder {
		public int ruleId;
	}

	/**
	 * Throws if a row handle is still null, which happens when updateVisiblePreferences runs
	 * before initPreferences has built the rows.
	 */
	private void addPreferenceNonNull(Set<PreferenceItem> visiblePreferences, PreferenceItem item) {
		if (item == null) {
			throw new RuntimeException();
		}
		visiblePreferences.add(item);
	}

	/**
	 * The main rows get click handling through applyPreferences. The icon, sound and LED values
	 * instead arrive through separate callbacks, each of which writes the rule and then refreshes.
	 */
	private void bindPreferenceListeners() {
		com.elmelia.utils.AppUtils.applyPreferences(this, new PreferenceItem[] {
				preferences.name, 
				preferences.dates,
				preferences.time,
				preferences.actions,
				preferences.matchBy,
				preferences.connectionMode,
				preferences.led,
				preferences.sound,
				preferences.bodyHtml,
				preferences.accounts,
				preferences.days,
				preferences.notifications,
			});
		preferences.icon.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The icon list stores its values as strings; parseInt turns them back into the
				// int kept in rule.notificationIcon, the reverse of the setValue call in onCreate.
				String s = (String) newValue;
				applyNotificationIcon(Integer.parseInt(s));
				return true;
			}
		});
		
		soundPicker.setOnRingtonePickedListener(new OnRingtonePickedListener(){
			@Override
			public void onRingtonePicked(Uri result) {
				applySoundUri(result);
			}
		
		});
		
		colorPicker.setListener(new IntegerCallback() {
			@Override
			public void onColorPicked(Integer result) {
				applyLedColor(result);
			}
		});
	}

	/**
	 * Supplies the dates row summary from the rule's date range.
	 */
	private String getNameSummary() {
		return RuleFormatter.getDateRange(rule);
	}

	/**
	 * Supplies the days row summary, or null when there is no days text.
	 */
	private String getAccountsSummary() {
		return AppUtils.toStringOrNull(RuleFormatter.getDaysText(rule));
	}

	/**
	 * Supplies the notifications row summary from the rule's options text.
	 */
	private String getDatesSummary() {
		return AppUtils.toStringOrNull(RuleFormatter.getOptionsText(rule));
	}

	/**
	 * With isAnyAccount set, the set is ignored and only the any text shows. Otherwise the names
	 * are sorted and joined: {"work", "home"} gives "home, work", and an empty set gives "n/a".
	 */
	private String buildAccountsSummary(boolean isAnyAccount, Set<String> set, String any) {
		StringBuilder sb = new StringBuilder();
		if (isAnyAccount) {
			sb.append(any);
		} else {
			for (String item: getSortedList(set)) {
				if (sb.length() != 0) {
					sb.append(", ");
				}
				sb.append(item);
			}
			if (sb.length() == 0) {
				sb.append("n/a");
			}
		}
		return sb.toString();
	}

	/**
	 * Supplies the time row summary.
	 */
	private String getNotificationSummary() {
		return RuleFormatter.getTimeRange(rule);
	}

	private void applyLedColor(Integer color) {
		rule.ledColor = color;
		rule.save();
		refresh();
	}

	private void applyNotificationIcon(int icon) {
		rule.notificationIcon = icon;
		rule.save();
		refresh();
	}

	/**
	 * Passes the picked URI to RuleUtils.setSoundUri, then refresh reloads the rule from
	 * RuleService.
	 */
	private void applySoundUri(Uri result) {
		RuleUtils.setSoundUri(rule, result);
		refresh();
	}

	private void loadRule() {
		rule = ruleRepository.getRule(ruleIdHolder.ruleId);
	}

	/**
	 * Starts with the current name. An empty or null entry is ignored, so a rule cannot be renamed
	 * to blank.
	 */
	private void showRenameDialog() {
		final AutoCompleteDialog dialog = new AutoCompleteDialog(this);
		dialog.setTitle(Strings.ruleName());
		dialog.setText(rule.name);
		dialog.setPositiveListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				String name = dialog.getText();
				if (name == null || name.length() == 0) {
					return;
				}

				rule.name = name;
				rule.save();
				reloadAndRefresh(RuleEditorActivity.this);
			}
		});
		dialog.showDialog();
	}

	/**
	 * Uses -1 when the extra is absent; loadRule passes that value to RuleService unchanged.
	 */
	private void readRuleIdFromIntent() {
		Intent intent = getIntent();
		ruleIdHolder.ruleId = intent.getIntExtra("RuleId", -1);
	}

	/**
	 * The summaries read the rule field, so it is reloaded first. Row visibility is not recomputed
	 * here, only in onCreate.
	 */
	private void refresh() {
		loadRule();
		updatePreferenceSummaries();
	}

	/**
	 * Static bridge that lets anonymous callbacks reach the private refresh().
	 */
	static void reloadAndRefresh(RuleEditorActivity activity) {
		activity.refresh();
	}
	
	/**
	 * Starts with every group-specific row, removes the rows the rule's group uses, and for a
	 * default rule also hides accounts, days and time. The name row is never added, so it always
	 * shows. For example, a MailFiltering rule hides every row in the first list except matchBy
	 * and actions.
	 */
	private void updateVisiblePreferences() {
		// Preferences left in the set at the end are hidden
		Set<PreferenceItem> visiblePreferences = AppUtils.newHashSet();
		addPreferenceNonNull(visiblePreferences, preferences.notifications);
		addPreferenceNonNull(visiblePreferences, preferences.led);
		addPreferenceNonNull(visiblePreferences, preferences.sound);
		addPreferenceNonNull(visiblePreferences, preferences.icon);
		addPreferenceNonNull(visiblePreferences, preferences.connectionMode);
		addPreferenceNonNull(visiblePreferences, preferences.matchBy);
		addPreferenceNonNull(visiblePreferences, preferences.actions);
		addPreferenceNonNull(visiblePreferences, preferences.accounts);
		addPreferenceNonNull(visiblePreferences, preferences.bodyHtml);
		addPreferenceNonNull(visiblePreferences, preferences.dates);

		RuleGroup group = rule.group;
		if (group == RuleGroup.Notification) {
			visiblePreferences.remove(preferences.accounts);
			visiblePreferences.remove(preferences.notifications);
			visiblePreferences.remove(preferences.led);
			visiblePreferences.remove(preferences.sound);
			visiblePreferences.remove(preferences.icon);
		} else if (group == RuleGroup.ConnectionManagement) {
			visiblePreferences.remove(preferences.connectionMode);
		} else if (group == RuleGroup.MailFiltering) {
			visiblePreferences.remove(preferences.matchBy);
			visiblePreferences.remove(preferences.actions);
		} else if (group == RuleGroup.AutoResponse) {
			visiblePreferences.remove(preferences.accounts);
			visiblePreferences.remove(preferences.bodyHtml);
			visiblePreferences.remove(preferences.dates);
			visiblePreferences.remove(preferences.matchBy);
		} else {
			// An unknown group throws here; onCreate catches it and opens ErrorActivity.
			throw new UnexpectedException(rule.group);
		}

		// Runs after the group step, so a default rule hides accounts even in groups that would
		// show that row.
		if (rule.isDefault) {
			addPreferenceNonNull(visiblePreferences, preferences.accounts);
			addPreferenceNonNull(visiblePreferences, preferences.days);
			addPreferenceNonNull(visiblePreferences, preferences.time);
		}
		
		for (PreferenceItem item : visiblePreferences) {
			item.hide();
		}
	}

	/**
	 * Creates all row handles. The icon row is a list whose labels and string values come from
	 * addSortOptions, and those values must parse as int for the change listener.
	 */
	private void initPreferences(PreferenceBuilder b) {
		preferences.name = b.addHeader(Strings.ruleName());
		preferences.days = b.addHeader(Strings.days());
		preferences.time = b.addHeader(Strings.time());
		preferences.accounts = b.addHeader(Strings.accounts());
		preferences.notifications = b.addHeader(Strings.notifications());
		preferences.sound = b.addHeader(Strings.sound());
		preferences.led = b.addHeader(Strings.ledColor());
		List options = AppUtils.newArrayList();
		List<String> values = AppUtils.newArrayList();
		com.elmelia.utils.AppUtils.addSortOptions(options, values);
		List optionList = (List) AppUtils.castUnchecked(options);
		preferences.icon = b.addListPreference(Strings.notificationIcon(), optionList, values);
		preferences.connectionMode = b.addHeader(Strings.connectionMode());
		preferences.matchBy = b.addHeader(Strings.matchBy());
		preferences.actions = b.addHeader(Strings.actions());
		preferences.bodyHtml = b.addHeader(Strings.bodyHtml());
		preferences.dates = b.addHeader(Strings.dates());
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a caller without an Activity start this screen; only the rule id
	 * travels in the intent.
	 */
	public static void start(Context context, Rule rule) {
		Intent intent = new Intent(context, RuleEditorActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("RuleId", rule.id);
		context.startActivity(intent);
	}

	/**
	 * Writes every summary from the freshly loaded rule, then asks the list controller to redraw.
	 */
	private void updatePreferenceSummaries() {
		preferences.name.setSummary(rule.name);
		preferences.dates.setSummary(getNameSummary());
		preferences.days.setSummary(getAccountsSummary());
		preferences.time.setSummary(getNotificationSummary());
		preferences.accounts.setSummary(buildAccountsSummary(rule.isAnyAccount, rule.accounts, Strings.anyAccount()));
		// Shows the HTML body as plain text.
		preferences.bodyHtml.setSummary(HtmlUtils.htmlToPlainText(rule.textHtml));
		preferences.notifications.setSummary(getDatesSummary());
		preferences.connectionMode.setSummary("");

		{
			// Joins the match terms in subject, senders, recipients order: subject ["invoice"] and
			// senders ["billing"] give "invoice, billing". Null or empty lists are skipped, and if
			// nothing remains a fixed "Any subject or sender" text shows.
			List<String> all = AppUtils.newArrayList();
			if (AppUtils.isNotEmptyList(rule.subject)) {
				all.addAll(rule.subject);
			}
			if (AppUtils.isNotEmptyList(rule.senders)) {
				all.addAll(rule.senders);
			}
			if (AppUtils.isNotEmptyList(rule.recipients)) {
				all.addAll(rule.recipients);
			}

			if (AppUtils.isNotEmptyList(all)) {
				preferences.matchBy.setSummary(StringUtils.join(all, ", "));
			} else {
				preferences.matchBy.setSummary(Strings.keepString("Any subject or sender"));
			}
		}
		
		listController.refreshAdapter();
	}

	/**
	 * While the list controller has history, the back event is consumed and the activity stays
	 * open; otherwise the base class handles it.
	 */
	@Override
	protected boolean handleBack(BackEvent e) {
		if (listController.hasHistory()) {
			return true;
		} else {
			return super.handleBack(e);
		}
	}	
	
	/**
	 * Dispatches by row identity. The request codes here must match onActivityResult: 22 for
	 * actions, 21 for connection mode, 42 for accounts. The dates editor opens with plain
	 * startActivity, so no result for it reaches onActivityResult.
	 */
	@Override
	public void onClick(PreferenceItem preference) {
		if (preference == preferences.name) {
			showRenameDialog();
		} else if (preference == preferences.dates) {
			RuleEditorDates.start(asActivity(), ruleIdHolder.ruleId);
		} else if (preference == preferences.time) {
			RuleEditorTime.start(asActivity(), ruleIdHolder.ruleId);
		} else if (preference == preferences.actions) {
			RuleEditorActions.start(asActivity(), 22, ruleIdHolder.ruleId);
		} else if (preference == preferences.matchBy) {
			RuleEditorMatchBy.start(getContext(), ruleIdHolder.ruleId);
		} else if (preference == preferences.connectionMode) {
			// Sends the current connection settings as extras; the changed values come back under
			// request code 21.
			ConnectionManagementActivity.startForResult(asActivity(), rule.email, 21, rule.connectionModeOnWifi, rule.connectionModeOn3G, rule.sleepMode, rule.checkMailInterval);
		} else if (preference == preferences.led) {
			colorPicker.show(rule.ledColor);
		} else if (preference == preferences.sound) {
			soundPicker.pickRingtone(rule.soundUri);
		} else if (preference == preferences.bodyHtml) {
			editTextHtml(rule);
		} else if (preference == preferences.accounts) {
			RuleEditorAccounts.start(asActivity(), ruleIdHolder.ruleId, 42);
		} else if (preference == preferences.days) {
			// The days and notifications dialogs edit the rule by id themselves; this activity
			// only reloads on dismiss, whether or not anything changed.
			RuleEditorDays dialog = new RuleEditorDays(getContext());
			dialog.setRuleId(ruleIdHolder.ruleId);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					reloadAndRefresh(RuleEditorActivity.this);
				}
			});
			dialog.show();
		} else if (preference == preferences.notifications) {
			RuleEditorNotifications dialog = new RuleEditorNotifications(getContext());
			dialog.setRuleId(ruleIdHolder.ruleId);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					reloadAndRefresh(RuleEditorActivity.this);
				}
			});
			dialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Every result goes to soundPicker first, whatever its request code.
		soundPicker.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 42) {
			refresh();
		}
		
		if (requestCode == 22) {
			refresh();
		}

		if (requestCode == 21) {
			// 0 is Activity.RESULT_CANCELED, so a cancelled connection screen leaves the rule
			// untouched and skips the refresh.
			if (resultCode == 0) {
				return;
			}
			// Each extra falls back to the rule's current value, so a missing extra keeps that
			// setting.
			rule.connectionModeOnWifi = data.getIntExtra("ConnectionModeOnWifi", rule.connectionModeOnWifi);
			rule.connectionModeOn3G = data.getIntExtra("ConnectionMode", rule.connectionModeOn3G);
			rule.checkMailInterval = data.getIntExtra("CheckMailInterval", rule.checkMailInterval);
			rule.sleepMode = data.getIntExtra("SleepMode", rule.sleepMode);
			rule.save();
			refresh();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, and the theme is set up before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ThemeHelper.initialize(this);
		
		super.onCreate(savedInstanceState);
		ErrorReporter.showPendingReport(this);
		setContentView(R.layout.md_list_screen);

		// Any failure, including an unknown rule group, opens ErrorActivity instead of leaving a
		// half-built screen.
		try {
			readRuleIdFromIntent();
			loadRule();
			
			PreferenceBuilder builder = new PreferenceBuilder(this);
			initPreferences(builder);
	
			listView = (ListView) AppUtils.findViewByIdActivity(this, R.id.list);
			listController.attach(this, listView);
			List<PreferenceItem> items = builder.getItems();
			listController.showItems(items);
			

			// Listeners are bound only once the rows exist. Visibility is then set from rule.group
			// before the summaries are filled.
			bindPreferenceListeners();
			initLifecycle();
			updateVisiblePreferences();
			updatePreferenceSummaries();

			// The icon list holds string values, so the int is written as its decimal string.
			preferences.icon.setValue("" + rule.notificationIcon);
		} catch (Exception e) {
			ErrorActivity.launch(this, e);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Writes the edited HTML to the rule object passed in, saves it and reloads. The editor
	 * receives the bodyHtml row key along with the current text.
	 */
	protected void editTextHtml(final Rule rule) {
		ValueCallback2 callback = new ValueCallback2() {
		
			@Override
			public void onValue(Object result) {
				String html = (String) result;
				rule.textHtml = html;
				rule.save();
				reloadAndRefresh(RuleEditorActivity.this);
			}
		
		};
		
		String key = preferences.bodyHtml.getKey();
		UiHelper.showTextEditor(key, asActivity(), rule.textHtml, callback);
	}
	
	/**
	 * Sorts in natural String order, so uppercase names come before lowercase ones.
	 */
	public List<String> getSortedList(Set<String> set) {
		List<String> list = AppUtils.copyList(set);
		Collections.sort(list);
		return list;
	}
	
}
