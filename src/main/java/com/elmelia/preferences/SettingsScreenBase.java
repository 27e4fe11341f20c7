/*
 * Builds and runs the main settings screen. setupPreferences creates the items section by section,
 * seeds check boxes and lists from the inherited preferences object, and wires change listeners or
 * click callbacks; most of these write the value back, save it and call refresh to redraw the
 * summaries. Per-account values such as folders, signatures, crypto modes and address fields go
 * through PreferenceBindings, whose reader, writer, summarizer and change-handler objects are
 * passed to the inherited bind methods. Flows that start another activity store a callback in
 * folderCallback, and sometimes pendingPath, and finish in onActivityResult, which clears both and
 * dispatches by request code. init must run first: it creates and shows the items, then subscribes
 * to events and applies spam visibility.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.protection.LicenseManager;
import com.jalnetor.commons.protection.LicenseStatus;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.AlertHelper;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.Comparators;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.HtmlUtils;
import com.jalnetor.commons.utils.ResourceLabels;
import com.jalnetor.commons.utils.TextUtils2;
import com.jalnetor.commons.utils.ThemeUtils;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.commons.utils.ToastUtils;
import com.jalnetor.editor.ColorPalette;
import com.jalnetor.editor.ColorPickListener;
import com.jalnetor.editor.ColorPicker;
import com.jalnetor.editor.SelectionState;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.fast.prototype.nav.customization.FoldersCache;
import com.jalnetor.logging.LoggingActivity;
import com.jalnetor.plugins.purchase.BillingUtils;
import com.jalnetor.plugins.purchase.BuyHelper;
import com.jalnetor.plugins.purchase.PluginCache;
import com.jalnetor.plugins.purchase.PluginCacheListener;
import com.jalnetor.plugins.purchase.PluginState;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountHelper;
import com.elmelia.AutoCompleteDialog;
import com.elmelia.BugReportSender;
import com.elmelia.DateGroupingListener;
import com.elmelia.DiagnosticsReport;
import com.elmelia.FolderChooser;
import com.elmelia.FolderPickListener;
import com.elmelia.Languages;
import com.elmelia.ObjectCallback;
import com.elmelia.PrintMode;
import com.elmelia.ProtocolNames;
import com.elmelia.RulesTrace;
import com.elmelia.Strings;
import com.elmelia.SurveyPrompt;
import com.elmelia.ThemeIcons;
import com.elmelia.UiHelper;
import com.elmelia.VoidAction;
import com.elmelia.activity.AboutActivity;
import com.elmelia.activity.CryptoSettingsActivity;
import com.elmelia.activity.ItemClassesActivity;
import com.elmelia.activity.ManageAccountsActivity;
import com.elmelia.activity.ManageSectionsActivity;
import com.elmelia.activity.ShareElmeLiaActivity;
import com.elmelia.activity.account.IdentitiesListActivity;
import com.elmelia.activity.addressbook.GroupsListActivity;
import com.elmelia.activity.folderslist.FoldersScreenActivity;
import com.elmelia.activity.messageslist.MessageListTheme;
import com.elmelia.activity.theme.ThemesActivity;
import com.elmelia.database.DatabaseManager;
import com.elmelia.disposition.DispositionUtils;
import com.elmelia.eventing.EventBus2;
import com.elmelia.importexport.ImportExportActivity;
import com.elmelia.library.R;
import com.elmelia.mail.MailUtils;
import com.elmelia.pgp.EncryptionMode;
import com.elmelia.preferences.commons.AccountValueChanger;
import com.elmelia.preferences.commons.AccountValueReader;
import com.elmelia.preferences.commons.AccountValueWriter;
import com.elmelia.preferences.commons.PreferenceReader;
import com.elmelia.preferences.commons.PreferenceWriter;
import com.elmelia.preferences.commons.ValueSummarizer;
import com.elmelia.rules.GroupEmailCallback;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.RuleUtils;
import com.elmelia.rules.view.RulesListActivity;
import com.elmelia.sanebox.SaneBoxChangeListener;
import com.elmelia.service.ShortcutBadgeUpdater;
import com.elmelia.spam.SpamBlacklistActivity;
import com.elmelia.spam.SpamClassifier;
import com.elmelia.templates.QuickResponseListActivity;
import com.elmelia.utils.AppUtils;
import com.elmelia.utils.PrintingSupport;

import java.util.List;

import com.elmelia.ValueCallback2;
import app.reflect.FieldAccessor;
import app.reflect.ViewBuilder;
import my.android.support.v7.internal.widget.TintCheckBox;
import app.events.IntPairEvent;

/**
 * Subclasses supply getActivityHost and runOnUiThread. The class is also the
 * PreferenceClickListener for the items listed in setupPreferences whose callback is set to this.
 */
public abstract class SettingsScreenBase extends PreferencesManagerBase implements PreferenceClickListener {
	/**
	 * These four labels name the check boxes in the launcher integration dialog, and refresh joins
	 * them with ", " as the integration item's summary.
	 */
	private static final String APEX_LAUNCHER_LABEL = "Apex Launcher";
	private static final String LIGHT_FLOW_LABEL = "Light Flow";
	private static final String TESLA_UNREAD_LABEL = "Tesla Unread";
	private static final String SHORTCUT_BADGER_LABEL = "Shortcut Badger";

	/**
	 * Shared summarizer for boolean account bindings that should read as yes or no. It unboxes the
	 * value, so a null value fails with a NullPointerException rather than printing a fallback.
	 */
	private static final ValueSummarizer yesNoFormatter = new ValueSummarizer() {
		@Override
		public String summarize(Object value) {
			return formatYesNo((Boolean) value);
		}
	};

	/**
	 * Despite the name, it formats through formatYesNoInverse, which calls TextUtils2.onOff. Most
	 * boolean bindings in PreferenceBindings use this one; spamAutoMove uses yesNoFormatter.
	 */
	private static final ValueSummarizer onOffFormatter = new ValueSummarizer() {
		@Override
		public String summarize(Object value) {
			return formatYesNoInverse((Boolean) value);
		}
	};

	/**
	 * Kept as a field after openPurchase so the purchase helper object stays reachable while its
	 * asynchronous buy runs.
	 */
	private BuyHelper purchaseHelper;
	/**
	 * One-shot callback for a pending result from another activity (folder picker or per-account
	 * signature screen). onActivityResult reads it, nulls it, then invokes it, so each stored
	 * callback fires at most once.
	 */
	private ValueCallback2 folderCallback;
	/**
	 * Account email recorded when the per-account signature screen is opened. onActivityResult
	 * uses it for request code 40 to reload that account's signature HTML.
	 */
	private String pendingPath;
	/**
	 * Parallel lists filled by AppUtils.addSortOptions in setupPreferences. They back the
	 * notification icon list and its summary lookup, so they must be set before refresh runs.
	 */
	private List<String> accountValues;
	private List<String> accountLabels;
	/**
	 * Holds the last ringtone picker so onActivityResult can forward every result to it; it is
	 * replaced on each notification sound click.
	 */
	private RingtonePicker soundPicker;
	/**
	 * Resolved in init before setupPreferences, and used only by vacuumDatabase.
	 */
	private DatabaseManager database;
	/**
	 * Built during field initialization, so its constructor, which wires every binding's reader,
	 * writer and summarizer, runs before init calls setupPreferences.
	 */
	private PreferenceBindings bindings = new PreferenceBindings();
	/**
	 * Fallback summary text for string bindings whose value is null or empty.
	 */
	private final String defaultTag = Strings.notSet();
	/**
	 * All item fields stay null until setupPreferences assigns them; refresh and the visibility
	 * helpers must not run earlier.
	 */
	private SettingItems items = new SettingItems();
	private SurveyPrompt surveyPrompt = new SurveyPrompt();
	/**
	 * Owner object passed to every subscribe call in registerListeners, so the four listeners are
	 * grouped under this one bus instance.
	 */
	private EventBus2 eventBus = new EventBus2();

	/**
	 * Default account chooser backed directly by preferences.defaultAccountToOpen. It is bound to
	 * items.defaultAccount in setupPreferences and refreshed from refresh.
	 */
	private ChoicePreference defaultAccountChoice = new ChoicePreference() {
		@Override
		protected String currentValue() {
			return preferences.defaultAccountToOpen;
		}

		@Override
		protected void storeValue(String value) {
			preferences.defaultAccountToOpen = value;
		}
	};

	/**
	 * Values and labels are index-aligned: choosing "30 seconds" delivers the Integer 30, which
	 * the undoSentInterval listener stores in cancelSentMailInterval.
	 */
	private List<?> delayValues = AndroidUtils.listOfArray(new Integer[] { 15, 30, 45 });
	private List<CharSequence> delayLabels = (List) AndroidUtils.castUnchecked(AndroidUtils.listOfArray(new String[] { "15 seconds", "30 seconds", "45 seconds" }));
	/**
	 * Event source used by registerListeners for group, change and reload notifications.
	 */
	private IntPairEvent eventRegistry = AndroidUtils.getSettingsProvider();

	/**
	 * Adds one check box for a single bit of a shared int mask. holder is a one-element array
	 * shared by all boxes in the dialog, so each click sees the bits set by the others before
	 * flagChanged persists holder[0].
	 */
	private void addFlagCheckBox(ViewBuilder parent, String label, final int[] holder, final int flag, final Runnable flagChanged) {
		Context context = parent.getContext();
		ViewBuilder vb = ViewBuilder.addChildView(parent, new TintCheckBox(context));
		vb.setTextValue(label);
		vb.setPaddingTop(AppUtils.countC);
		vb.setPaddingBottom(AppUtils.countC);
		vb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked sets the bit through bitwiseOr; unchecked clears it through andNot. The
				// other bits in holder[0] are passed along unchanged.
				if (((CheckBox) v).isChecked()) {
					holder[0] = AndroidUtils.bitwiseOr(holder[0], flag);
				} else {
					holder[0] = AndroidUtils.andNot(holder[0], flag);
				}

				// Runs after holder[0] is updated, so the callback always reads the new mask.
				flagChanged.run();
			}
		});
		// Initial state comes from the mask as it was when the dialog opened.
		vb.setChecked2(AppUtils.hasFlag(holder[0], flag));
	}

	/**
	 * Starts the folder screen for one account at the root path "/". The request code must be one
	 * that onActivityResult accepts (4, 5, 6, 8 or 35), otherwise the stored callback is cleared
	 * without being called.
	 */
	private void openFolderPicker(String account, int requestCode, ValueCallback2 callback) {
		// Stored before launching, because the result arrives later through onActivityResult,
		// which reads this field.
		folderCallback = callback;
		FoldersScreenActivity.launchForResult(getActivity(), requestCode, account, "/", 1);
	}

	/**
	 * Asks for confirmation first. Only the yes path compacts the database.
	 */
	private void confirmVacuum() {
		Runnable yes = new Runnable() {
			@Override
			public void run() {
				vacuumDatabase();
			}
		};
		// Cancel does nothing, so no state changes when the user declines.
		Runnable no = new Runnable() {
			@Override
			public void run() {
			}
		};
		DialogUtils.confirm(getContext(), Strings.compactDatabase(), Strings.compactDatabaseConfirm(), yes, no);
	}

	/**
	 * Dialog for comma-separated address lists such as CC, BCC or reply-to. The title is the
	 * preference key passed in by simpleBinding, and the input type asks for an email keyboard.
	 */
	private AutoCompleteDialog createFilterDialog(String title, String value) {
		AutoCompleteDialog d = new AutoCompleteDialog(getContext());
		d.setTitle(title);
		d.setText(value);
		d.setHint("* " + Strings.addressesHint());
		d.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		d.setExample("foo@mail.com, bar@mail.com");
		return d;
	}

	/**
	 * Builds a chooser whose labels come from AppUtils.cryptoModeLabels over the same list, so
	 * labels and modes share indexes. The order of the modes argument is the order shown.
	 */
	private AccountValueChanger createCryptoChoice(EncryptionMode... modes) {
		List values = AndroidUtils.listOfArray(modes);
		return createAccountChoice((List) AndroidUtils.castUnchecked(AppUtils.cryptoModeLabels(values)), values);
	}

	/**
	 * Single-line text dialog used by personalEmailBinding to edit the sender name.
	 */
	private AutoCompleteDialog createTextDialog(String value) {
		AutoCompleteDialog d = new AutoCompleteDialog(getContext());
		d.setTitle(Strings.personalName());
		d.setText(value);
		d.setHint("* " + Strings.personalNameHint());
		d.setInputType(InputType.TYPE_CLASS_TEXT);
		d.setExample(Strings.personalNameExample());
		return d;
	}

	/**
	 * Runs SQLite's VACUUM on the main database on the calling thread. The toast is shown only on
	 * success; any exception is sent to ErrorActivity instead.
	 */
	private void vacuumDatabase() {
		try {
			database.getMainDatabase().execSQL("VACUUM");
			ToastUtils.show(Strings.compactDatabaseDone());
		} catch (Exception e) {
			ErrorActivity.launch(getContext(), e);
		}
	}

	/**
	 * Builds the choice list for ChoicePreference. The result is null first, then the emails
	 * sorted by Comparators.byEmail, then "combined-inbox@" when allAccounts is set and there is
	 * more than one email. For example, two accounts with allAccounts true give four entries,
	 * while one account gives two.
	 */
	private List<String> buildAccountList(boolean allAccounts, boolean emailsOnly) {
		List emails;
		if (emailsOnly) {
			emails = AccountHelper.getEmails();
		} else {
			emails = AccountHelper.getEmailList();
		}
		List list = AndroidUtils.newArrayList();
		// The leading null stands for "not set" in the chooser. It sits outside the sorted range.
		list.add(null);
		list.addAll(emails);
		// Sorting the subList view from index 1 reorders the backing list in place while keeping
		// the null at position 0.
		AndroidUtils.sort(list.subList(1, list.size()), Comparators.byEmail);

		// The combined marker is added after sorting, so it always ends up last.
		if (allAccounts && emails.size() > 1) {
			list.add("combined-inbox@");
		}

		return list;
	}

	/**
	 * The notification icon and the default sound both read and write this default rule of the
	 * Notification group, not the preferences object.
	 */
	private Rule getNotificationRule() {
		return RuleUtils.getDefaultRule(RuleGroup.Notification);
	}

	/**
	 * Maps a stored value to its label by scanning two resource arrays that must be index-aligned.
	 * The value is compared as a string, so a null value becomes "null".
	 */
	private String arrayLabel(String value, int labelsId, int valuesId) {
		String[] labels = resources().getStringArray(labelsId);
		String[] values = resources().getStringArray(valuesId);
		for (int k = 0; k < values.length; k++) {
			if (values[k].equals("" + value)) {
				return labels[k];
			}
		}
		// There is no fallback here: a value missing from the values array throws, which would
		// break refresh for textMode.
		throw new RuntimeException("Can't find value: " + value);
	}

	/**
	 * Same lookup as arrayLabel but over in-memory lists; labels and values must have equal length
	 * and matching order.
	 */
	private String listLabel(String value, List<String> labels, List<String> values) {
		for (int k = 0; k < values.size(); k++) {
			if (values.get(k).equals("" + value)) {
				return labels.get(k);
			}
		}
		throw new RuntimeException("Can't find value: " + value);
	}

	/**
	 * Summary for a FolderSelection. It prefers the display name, then the path, then the not-set
	 * string. For example, path "INBOX/Junk" with name "Junk" gives "Junk", and an empty name with
	 * that path gives "INBOX/Junk".
	 */
	private static String nonEmptyOr(String folderPath, String folderName) {
		if (!StringUtils.isNullOrEmpty(folderName)) {
			return folderName;
		}
		if (!StringUtils.isNullOrEmpty(folderPath)) {
			return folderPath;
		}
		return Strings.notSet();
	}

	/**
	 * Resolves the summary of the notification icon through listLabel over the two lists filled in
	 * setupPreferences. An icon number that is not found there throws.
	 */
	private String notificationIconLabel(int icon) {
		return listLabel("" + icon, accountValues, accountLabels);
	}

	private Resources resources() {
		return getContext().getResources();
	}

	/**
	 * Unlike arrayLabel, an unknown size does not throw: it falls back to Strings.textSizeFormat
	 * formatted with the number, so a custom size still gets a summary.
	 */
	private String textSizeLabel(int size) {
		String[] values = resources().getStringArray(R.array.text_size_values);
		String[] labels = resources().getStringArray(R.array.text_size_labels);
		for (int k = 0; k < values.length; k++) {
			if (values[k].equals("" + size)) {
				return labels[k];
			}
		}
		return String.format(Strings.textSizeFormat(), Integer.valueOf(size));
	}

	/**
	 * Uses the throwing lookup, so preferences.textMode must be one of R.array.text_mode_values.
	 */
	private String textModeLabel(int mode) {
		return arrayLabel("" + mode, R.array.text_mode_labels, R.array.text_mode_values);
	}

	/**
	 * Returns the fallback for both null and empty strings, which lets summaries show the not-set
	 * text instead of a blank line.
	 */
	private String firstNonEmpty(String value, String fallback) {
		if (StringUtils.isNullOrEmpty(value)) {
			return fallback;
		}
		return value;
	}

	/**
	 * Resets the spam section to a known state on every call: about and plugin toggle shown,
	 * storage error hidden. Purchased state then chooses between the buy entries and the
	 * blacklist. It is called from init and again whenever the plugin cache changes.
	 */
	private void applySpamVisibility() {
		PluginState state = SpamClassifier.getPurchaseInfo();

		AppUtils.setVisible(items.aboutSpam, true);
		AppUtils.setVisible(items.spamPluginEnabled, true);
		AppUtils.setVisible(items.spamStorageError, false);

		// Purchased hides both "Get it Free" and "Purchase" and reveals the blacklist. Otherwise
		// the reverse applies, so exactly one of these two groups is visible.
		if (state.isPurchased()) {
			AppUtils.setVisible(items.getItFree, false);
			AppUtils.setVisible(items.purchase, false);
			AppUtils.setVisible(items.spamBlacklist, true);
		} else {
			AppUtils.setVisible(items.getItFree, true);
			AppUtils.setVisible(items.purchase, true);
			AppUtils.setVisible(items.spamBlacklist, false);
		}
	}

	/**
	 * Shows a fixed toast. Both openSupportStub and openFeedbackStub route here, and subclasses
	 * may override those methods.
	 */
	private void showFeatureDisabled() {
		ToastUtils.show("This feature is temporary disabled. It would be fixed in new update coming in a couple of weeks");
	}

	private SettingsScreenBase self() {
		return this;
	}

	/**
	 * Subscribes four listeners under eventBus. Callbacks that touch views hop to the UI thread
	 * through the abstract runOnUiThread, because the events may arrive on other threads.
	 */
	private void registerListeners() {
		eventRegistry.subscribe(eventBus, new GroupEmailCallback() {
			// Only Notification rule changes matter here, since refresh reads the notification
			// rule for the icon summary; other groups are ignored.
			private void onGroupChanged(RuleGroup group) {
				if (group == RuleGroup.Notification) {
					refresh();
				}
			}

			@Override
			public void onGroupEmail(RuleGroup group, String email) {
				// The event may arrive off the main thread, so the group check and refresh are
				// posted to the UI thread.
				runOnUiThread(() -> onGroupChanged(group));
			}
		});
		eventRegistry.subscribe(eventBus, new SaneBoxChangeListener() {
			@Override
			public void onChanged() {
				// The change is only recorded in the inherited isChanged flag; nothing on this
				// screen is redrawn.
				isChanged = true;
			}
		});
		eventRegistry.subscribe(eventBus, new VoidAction() {
			@Override
			public void perform() {
				// Replaces the working preferences object with a fresh copy when a reload event
				// arrives.
				reloadPreferences();
			}
		});
		// The billing registry reports plugin cache changes, which can flip the purchased state,
		// so spam visibility is recomputed on the UI thread.
		BillingUtils.registry.subscribe(eventBus, new PluginCacheListener() {
			@Override
			public void onCacheChanged(PluginCache value) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						applySpamVisibility();
					}
				});
			}
		});
	}

	/**
	 * Launched for a result with code 33. That code is not among the folder codes in
	 * onActivityResult, so such a result only reaches the survey prompt and ringtone picker
	 * forwarding.
	 */
	private void openStyleSettings() {
		AndroidUtils.startActivityForResultOf(getActivity(), StyleSettingsActivity.class, 33);
	}

	private void openLoggingSettings() {
		AndroidUtils.startActivityOf(getContext(), LoggingActivity.class);
	}

	/**
	 * Static so the static yesNoFormatter can use it.
	 */
	private static String formatYesNo(boolean value) {
		return TextUtils2.yesNo(value);
	}

	/**
	 * Appends a note in parentheses, for example "Yes (note)", where the first part comes from
	 * TextUtils2.yesNo.
	 */
	private String formatYesNoWithState(boolean value, String state) {
		return String.format("%s (%s)", TextUtils2.yesNo(value), state);
	}

	/**
	 * Adapts a raw ValueCallback2 to the typed one that PreferenceAdapters.chooseValue expects.
	 */
	private ValueCallback2<Object> createCallback(final ValueCallback2 callback) {
		return new ValueCallback2<Object>() {
			@Override
			public void onValue(Object value) {
				callback.onValue(value);
			}
		};
	}

	/**
	 * Creates every item in display order, seeds them from preferences, attaches bindings and
	 * listeners, and finishes with visibility and summary refreshes. Listeners follow one pattern:
	 * update the preferences field, save, refresh, and return true so the framework accepts the
	 * new value.
	 */
	private void setupPreferences(PreferenceBuilder c) {
		Context context = getContext();
		ThemeIcons icons = new ThemeIcons(context);

		// Fills the two lists used as the notification icon list's entries; they are stored in
		// fields because refresh needs them later for the summary.
		List<String> accountList = AndroidUtils.newArrayList();
		List<String> accountLabels = AndroidUtils.newArrayList();
		AppUtils.addSortOptions(accountList, accountLabels);
		this.accountValues = accountList;
		this.accountLabels = accountLabels;

		// Created before any section because the same item is added twice below, once in the spam
		// section and once in the folders section.
		items.spamFolder = c.createButton(Strings.spamFolder());
		// Each addSection starts a group; the items added after it belong to that group until the
		// next addSection.
		c.addSection(Strings.appearance(), Strings.appearanceSummary(), icons.icSettingsGeneralIcon);
		items.newNavigationMode = c.addCheckBox(Strings.keepString("New navigation mode"));
		items.navigationDrawer = c.addButton(Strings.keepString("Navigation drawer"));
		items.theme = c.addList(Strings.theme(), R.array.theme_names, R.array.theme_values);
		items.style = c.addButton(Strings.style());
		items.invertMailColors = c.addCheckBox(Strings.keepString("Invert mail colors"));
		items.language = c.addButton(Strings.language());
		items.lock = c.addButton(Strings.lock());
		items.combinedInbox = c.addCheckBox(Strings.combinedInbox());
		items.defaultAccount = c.addButton(Strings.defaultAccount());
		items.fontSize = c.addList(Strings.fontSize(), R.array.font_size_list, R.array.font_size_list);
		items.oldCheckboxes = c.addCheckBox(Strings.oldCheckboxes());
		items.avatarMode = c.addCheckBox(Strings.keepString("Show avatar instead of checkbox"));
		items.navigationDrawerOnOpen = c.addCheckBox(Strings.navigationDrawerOnOpen());
		items.backTwiceToExit = c.addCheckBox(Strings.backTwiceToExit());
		items.printing = c.addButton(Strings.keepString("Printing"));
		items.cryptoSection = c.addSection(Strings.crypto(), Strings.cryptoSummary(), icons.icSettingsEncryptionIcon);
		items.cryptoBar = c.addCheckBox(Strings.cryptoBar());
		items.cryptoAccountSettings = c.addButton(Strings.cryptoAccountSettings());
		items.cryptoMode = c.addButton(Strings.cryptoMode());
		items.encryptByDefault = c.addButton(Strings.keepString("Encrypt by default?"));
		items.signByDefault = c.addButton(Strings.keepString("Sign by default?"));
		items.cryptoSettings = c.addButton(Strings.cryptoSettings());
		items.ignoreEncryption = c.addCheckBox(Strings.keepString("Ignore encryption if one of recipients has no key"));
		items.spamSection = c.addSection(Strings.spam(), Strings.spamSummary(), icons.icSettingsAntispamIcon);
		items.getItFree = c.addButton(Strings.keepString("Get it Free"));
		items.purchase = c.addButton(Strings.purchase());
		items.spamBlacklist = c.addButton(Strings.spamBlacklist());
		items.aboutSpam = c.addButton(Strings.aboutSpam());
		items.spamStorageError = c.addButton(Strings.spamStorageError());
		items.spamPluginEnabled = c.addCheckBox(Strings.spamPlugin());
		// First placement of the shared spam folder item, inside the spam section.
		c.add(items.spamFolder);
		items.spamAutoMove = c.addButton(Strings.spamAutoMove());
		items.saneBox = c.addSection(Strings.keepString("SaneBox"), Strings.keepString("SaneBox integration"), icons.icSettingsTransparentIcon);
		// The section header itself is clickable and opens its own settings activity rather than
		// expanding inline.
		items.saneBox.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem value) {
				AndroidUtils.startActivityOf(getContext(), SaneBoxSettingsActivity.class);
			}
		});
		items.messagesListSection = c.addSection(Strings.messagesList(), Strings.messagesListSummary(), icons.icSettingsMessagelistIcon);
		items.conversationMode = c.addCheckBox(Strings.conversationMode());
		items.sentInConversations = c.addCheckBox(Strings.sentInConversations());
		items.swipe = c.addButton(Strings.swipe());
		items.snippets = c.addCheckBox(Strings.keepString("Show body snippets"));
		items.splitInLandscape = c.addCheckBox(Strings.splitInLandscape());
		items.splitInPortrait = c.addCheckBox(Strings.splitInPortrait());
		items.groupingByDate = c.addCheckBox(Strings.groupingByDate());
		items.alwaysShowTime = c.addCheckBox(Strings.alwaysShowTime());
		items.afterDeleteGoto = c.addList(Strings.afterDeleteGoto(), R.array.after_delete_goto_labels, R.array.after_delete_goto_values);
		items.confirmDelete = c.addCheckBox(Strings.confirmDelete());
		items.deleteOptionsPrompt = c.addCheckBox(Strings.deleteOptionsPrompt());
		items.deleteOnServer = c.addButton(Strings.deleteOnServer());
		items.deleteWhenRemovedOnServer = c.addButton(Strings.deleteWhenRemovedOnServer());
		items.sentHavingReports = c.addCheckBox(Strings.sentHavingReports());
		items.highlightSelected = c.addCheckBox(Strings.keepString("Highlight selected"));
		items.fastScroll = c.addCheckBox(Strings.keepString("Fast Scroll"));
		items.messageViewSection = c.addSection(Strings.messageView(), Strings.messageViewSummary(), icons.icSettingsMessagescreenIcon);
		items.webImages = c.addCheckBox(Strings.webImages());
		items.trustedSenders = c.addButton(Strings.keepString("Trusted senders to load web resources"));
		items.mobileView = c.addCheckBox(Strings.mobileView());
		items.hideZoomButtons = c.addCheckBox(Strings.hideZoomButtons());
		items.volumeNavigation = c.addCheckBox(Strings.volumeNavigation());
		items.messageTextSize = c.addList(Strings.messageTextSize(), R.array.text_size_labels, R.array.text_size_values);
		items.expandReceivers = c.addCheckBox(Strings.expandReceivers());
		items.mailingListBar = c.addCheckBox(Strings.keepString("Show mailing list bar"));
		// This toggle item is not kept in items, so nothing in this class refreshes or hides it.
		PreferenceFactories.addTogglePreference(c, icons);
		items.quickResponses = c.addButton(Strings.quickResponses());
		items.primaryExtension = PreferenceFactories.createAutoResponsePreference(c, context);
		items.secondaryExtension = PreferenceFactories.createShowAutoResponseBarPreference(c, preferences, refreshRunnable);
		items.contactGroups = c.addButton(Strings.contactGroups());
		items.composeAccount = c.addButton(Strings.composeAccount());
		items.textMode = c.addList(Strings.textMode(), R.array.text_mode_labels, R.array.text_mode_values);
		items.autoSaveDrafts = c.addCheckBox(Strings.autoSaveDrafts());
		items.confirmSend = c.addCheckBox(Strings.confirmSend());
		items.canUndoSent = c.addButton(Strings.keepString("Allow to cancel sent mail"));
		// Uses the in-memory delay lists instead of resource arrays, so the change listener
		// receives Integer values rather than strings.
		items.undoSentInterval = c.addListOf(Strings.keepString("Interval to cancel sent mail"), delayLabels, delayValues);
		items.composeDividers = c.addCheckBox(Strings.composeDividers());
		items.composeColor = c.addButton(Strings.composeColor());
		items.personalName = c.addButton(Strings.personalName());
		items.signature = c.addButton(Strings.signature());
		items.autoCc = c.addButton(Strings.autoCc());
		items.autoBcc = c.addButton(Strings.autoBcc());
		items.replyTo = c.addButton(Strings.replyTo());
		items.deliveryReport = c.addButton(Strings.deliveryReport());
		items.readReceipt = c.addButton(Strings.keepString("Request read receipt"));
		items.linkify = c.addButton(Strings.linkify());
		c.addSection(Strings.folders(), Strings.foldersSummary(), icons.icSettingsFoldersIcon);
		items.trashFolder = c.addButton(Strings.trashFolder());
		items.draftsFolder = c.addButton(Strings.draftsFolder());
		// Second placement of the same spam folder object, so both entries share one binding and
		// one summary.
		c.add(items.spamFolder);
		items.sentFolder = c.addButton(Strings.sentFolder());
		items.saveSentOnPhone = c.addButton(Strings.saveSentOnPhone());
		items.archiveFolder = c.addButton(Strings.archiveFolder());
		c.addSection(Strings.notifications(), Strings.notificationsSummary(), icons.icSettingsNotificationsIcon);
		// Entries come from the lists filled by addSortOptions above.
		items.notificationIcon = c.addListOf(Strings.notificationIcon(), (List) AndroidUtils.castUnchecked(accountValues), accountLabels);
		items.notificationSound = c.addButton(Strings.keepString("Default notification sound"));
		items.notificationRules = c.addButton(Strings.notificationRules());
		items.separateNotifications = c.addCheckBox(Strings.separateNotifications());
		items.notifyOnce = c.addCheckBox(Strings.notifyOnce());
		items.subjectInNotification = c.addCheckBox(Strings.subjectInNotification());
		items.bodyInNotification = c.addCheckBox(Strings.keepString("Show message body in notification"));
		items.systemNotificationSettings = c.addButton(Strings.systemNotificationSettings());
		items.notificationActions = c.addButton(Strings.keepString("Notification actions"));
		c.addSection(Strings.connectionManagement(), Strings.connectionRules(), icons.icSettingsTransparentIcon);
		items.connectionRules = c.addButton(Strings.connectionRules());
		c.addSection(Strings.preloadAndIndex(), Strings.preloadAndIndexSummary(), icons.icSettingsTransparentIcon);
		items.preloadAndIndex = c.addButton(Strings.preloadAndIndex());
		items.contentCleanup = c.addButton(Strings.contentCleanup());
		items.pop3Preview = c.addList(Strings.pop3Preview(), R.array.kilobyte_preview_labels, R.array.kilobyte_preview_values);
		items.attachmentsPreload = c.addButton(Strings.attachmentsPreload());
		items.draftsSettings = c.addButton(Strings.draftsSettings());
		c.addSection(Strings.filtering(), Strings.filteringSummary(), icons.icSettingsGroupIcon);
		items.filteringRules = c.addButton(Strings.filteringRules());
		items.identities = c.addButton(Strings.identities());
		items.disableCertsCheck = c.addCheckBox(Strings.disableCertsCheck());
		items.localhost = c.addButton(Strings.localhost());
		items.sPenDevice = c.addCheckBox(Strings.sPenDevice());
		items.logging = c.addButton(Strings.logging());
		items.rulesLogging = c.addCheckBox(Strings.keepString("Rules logging"));
		items.itemClasses = c.addButton(Strings.itemClasses());
		items.itemClassesExcluded = c.addButton(Strings.itemClassesExcluded());
		items.expandAccountsSection = c.addCheckBox(Strings.keepString("Expand accounts section"));
		items.fab = c.addCheckBox(Strings.keepString("FAB for compose"));
		items.resetFolders = c.addButton(Strings.keepString("Maintenance > Reset folders"));
		items.integration = c.addButton(Strings.keepString("Integration"));
		items.supportSection = c.addSection(Strings.supportSection(), Strings.supportSectionSummary(), icons.icSettingsAboutIcon);
		items.support = c.addButton(Strings.supportRequest());
		items.feedback = c.addButton(Strings.feedback());
		c.addSection(Strings.maintenance(), Strings.maintenanceSummary(), icons.icSettingsDatabaseIcon);
		items.compactDatabase = c.addButton(Strings.compactDatabase());
		items.sendDiagnostics = c.addButton(Strings.sendDiagnostics());
		c.addSection(Strings.backup(), Strings.backupSummary(), icons.icSettingsBackupIcon);
		items.exportData = c.addButton(Strings.exportData());
		items.importData = c.addButton(Strings.importData());
		items.settingsReport = c.addButton(Strings.settingsReport());
		items.manageAccounts = c.addIconButton(Strings.manageAccounts(), null, R.drawable.ic_stat_action_account_circle);
		items.licenseSection = c.addSection(Strings.license(), Strings.licenseSummary(), icons.icSettingsLicensingIcon);
		items.licenseStatus = c.addButton(Strings.licenseStatus());

		// These three items are created and wired but hidden; their values are still seeded and
		// their summaries still refreshed.
		items.afterDeleteGoto.hide();
		items.volumeNavigation.hide();
		items.licenseSection.hide();

		// multiSelect true and allowEmpty false here become buildAccountList's allAccounts and
		// emailsOnly. The chooser therefore uses AccountHelper.getEmailList and adds the combined
		// marker when there are two or more emails.
		defaultAccountChoice.bindItem(items.defaultAccount, true, false);

		// List items hold string values, so ints are converted with "" + and parsed back with
		// Integer.parseInt in the listeners.
		items.fontSize.setValue("" + preferences.fontSize);
		items.oldCheckboxes.setChecked(preferences.oldCheckboxes);
		items.avatarMode.setChecked(preferences.isAvatarMode);
		items.navigationDrawerOnOpen.setChecked(preferences.showNavigationDrawerOnOpen);
		items.backTwiceToExit.setChecked(preferences.backTwiceToExit);
		items.splitInLandscape.setChecked(preferences.splitInLandscape);
		items.splitInPortrait.setChecked(preferences.splitInPortrait);
		items.messageTextSize.setValue("" + preferences.messageTextSize);
		items.pop3Preview.setValue("" + preferences.kilobytePreviewPOP3);
		// afterDeleteGoto is already a string, matching the string resource values of its list.
		items.afterDeleteGoto.setValue(preferences.afterDeleteGoto);
		items.textMode.setValue("" + preferences.textMode);
		// The icon is stored on the notification rule, not in preferences, matching the write in
		// its change listener.
		items.notificationIcon.setValue("" + getNotificationRule().notificationIcon);
		items.groupingByDate.setChecked(preferences.showGroupingByDate);
		items.alwaysShowTime.setChecked(preferences.alwayShowTime);
		items.undoSentInterval.setValue(preferences.cancelSentMailInterval);
		// Sets both the enabled state and the checked state of the combined inbox item; this is
		// called again when navigation mode changes.
		refreshConversationOptions();
		items.expandAccountsSection.setChecked(preferences.expandAccountsSection);
		items.fab.setChecked(preferences.fab);
		items.conversationMode.setChecked(preferences.isConversationMode);
		items.sentInConversations.setChecked(preferences.showSentInConversations);
		items.deleteOptionsPrompt.setChecked(preferences.promptForDeleteOptions);
		items.confirmDelete.setChecked(preferences.confirmDelete);
		items.confirmSend.setChecked(preferences.confirmSend);
		items.composeDividers.setChecked(preferences.composeShowDividers);
		items.autoSaveDrafts.setChecked(preferences.autoSaveDrafts);
		items.webImages.setChecked(preferences.autoShowWebImages);
		items.mobileView.setChecked(preferences.isMobileView);
		items.hideZoomButtons.setChecked(preferences.hideZoomButtons);
		items.volumeNavigation.setChecked(preferences.navigateUsingVolume);
		items.expandReceivers.setChecked(preferences.autoExpandReceiversInView);
		items.mailingListBar.setChecked(preferences.showMailingListBar);
		items.snippets.setChecked(preferences.showSnippets);
		items.separateNotifications.setChecked(preferences.separateNotifications);
		items.notifyOnce.setChecked(preferences.notifyOnce);
		// Seeds the subject and body check boxes and the body box's enabled state together, so
		// body starts disabled whenever subject is off.
		refreshNotificationOptions(preferences);
		items.disableCertsCheck.setChecked(preferences.disableCertsCheck);
		items.sPenDevice.setChecked(preferences.isSPenDevice);
		items.rulesLogging.setChecked(preferences.rulesLogging);
		items.spamPluginEnabled.setChecked(preferences.isSpamPluginEnabled);
		items.cryptoBar.setChecked(preferences.showCryptoBarOnComposeScreen);
		items.ignoreEncryption.setChecked(preferences.ignoreEncryptionIfCanNotEncrypt);
		items.fastScroll.setChecked(preferences.fastscroll);
		items.highlightSelected.setChecked(preferences.highlightSelected);
		items.newNavigationMode.setChecked(preferences.isNewNavigationMode);
		items.invertMailColors.setChecked(preferences.invertMailColors);

		// These items are handled by onClick of this screen.
		for (PreferenceItem item : new PreferenceItem[] { items.logging, items.itemClasses, items.itemClassesExcluded, items.trustedSenders,
				items.resetFolders, items.integration, items.linkify })
			item.setCallback(this);

		// Account-scoped items get their reader, writer, summarizer and change handler from the
		// matching PreferenceBindings entry; the pairing here decides which stored fields each
		// item edits.
		bindAccountPreference(items.canUndoSent, bindings.canUndoBinding);
		bindAccountPreference(items.signature, bindings.signatureBinding);
		bindAccountPreference(items.archiveFolder, bindings.archiveBinding);
		bindAccountPreference(items.draftsFolder, bindings.draftsBinding);
		bindAccountPreference(items.trashFolder, bindings.trashBinding);
		bindAccountPreference(items.spamFolder, bindings.spamBinding);
		bindAccountPreference(items.sentFolder, bindings.sentBinding);
		bindAccountPreference(items.autoCc, bindings.autoCcBinding);
		bindAccountPreference(items.autoBcc, bindings.autoBccBinding);
		bindAccountPreference(items.replyTo, bindings.replyToBinding);
		bindAccountPreference(items.personalName, bindings.personalEmailBinding);
		bindAccountPreference(items.composeAccount, bindings.composeAccountBinding);
		bindAccountPreference(items.deleteOnServer, bindings.deleteOnPhoneBinding);
		bindAccountPreference(items.deleteWhenRemovedOnServer, bindings.deleteWhenRemovedBinding);
		bindAccountPreference(items.saveSentOnPhone, bindings.saveSentBinding);
		bindAccountPreference(items.spamAutoMove, bindings.spamAutoMoveBinding);
		bindAccountPreference(items.deliveryReport, bindings.deliveryReportBinding);
		bindAccountPreference(items.readReceipt, bindings.readReceiptBinding);
		// The only global binding: showReportsBinding has no account reader or writer, so it is
		// attached with bindGlobalPreference.
		bindGlobalPreference(items.sentHavingReports, bindings.showReportsBinding);
		bindAccountPreference(items.cryptoAccountSettings, bindings.cryptoSettingsBinding);
		bindAccountPreference(items.cryptoMode, bindings.cryptoModeBinding);
		bindAccountPreference(items.encryptByDefault, bindings.encryptByDefaultBinding);
		bindAccountPreference(items.signByDefault, bindings.signByDefaultBinding);

		// Items that only open another screen use click callbacks instead of change listeners and
		// do not touch preferences here.
		items.cryptoSettings.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem value) {
				AndroidUtils.startActivityOf(getContext(), CryptoSettingsActivity.class);
			}
		});

		items.theme.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem value) {
				AndroidUtils.startActivityOf(getContext(), ThemesActivity.class);
			}
		});

		items.contactGroups.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem value) {
				GroupsListActivity.start(getContext());
			}
		});

		items.systemNotificationSettings.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem value) {
				UiHelper.openSystemNotificationSettings(getContext());
			}
		});

		// Returning true lets the framework commit the new check state; the value is saved before
		// refresh so the summaries read the stored state.
		items.splitInLandscape.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.splitInLandscape = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.splitInPortrait.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.splitInPortrait = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		// Must come after bindItem above, because attachClick sets the callback on the bound item,
		// which is null until then.
		defaultAccountChoice.attachClick();

		items.pop3Preview.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// List values arrive as strings; a non-numeric value would throw
				// NumberFormatException here.
				preferences.kilobytePreviewPOP3 = Integer.parseInt((String) newValue);
				preferences.save();
				refresh();
				return true;
			}
		});

		items.afterDeleteGoto.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.afterDeleteGoto = (String) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.fontSize.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// After saving, AppUtils.recreateActivities is called so already open screens pick
				// up the new font size.
				preferences.fontSize = Integer.parseInt((String) newValue);
				preferences.save();
				refresh();
				AppUtils.recreateActivities();
				return true;
			}
		});

		items.messageTextSize.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.messageTextSize = Integer.parseInt((String) newValue);
				preferences.save();
				refresh();
				return true;
			}
		});

		items.groupingByDate.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// After refresh, grouping also toggles the visibility of alwaysShowTime and
				// notifies the DateGroupingListener instance.
				preferences.showGroupingByDate = (Boolean) newValue;
				preferences.save();
				refresh();
				refreshGroupingByDate();
				AppUtils.getInstance(DateGroupingListener.class).onChanged();
				return true;
			}
		});

		items.alwaysShowTime.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Some listeners also set the inherited isChanged flag; conversation mode,
				// always-show-time, FAB, checkbox style, avatar mode, snippets, navigation mode,
				// inverted colors and fast scroll are among them.
				isChanged = true;
				preferences.alwayShowTime = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.conversationMode.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				isChanged = true;
				preferences.isConversationMode = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.sentInConversations.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.showSentInConversations = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.combinedInbox.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.showCombinedInbox = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.expandAccountsSection.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.expandAccountsSection = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.fab.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				isChanged = true;
				preferences.fab = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		// refreshOldCheckboxes runs after the save so that avatar mode appears only while old
		// checkboxes is on.
		items.oldCheckboxes.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				isChanged = true;
				preferences.oldCheckboxes = (Boolean) newValue;
				preferences.save();
				refresh();
				refreshOldCheckboxes();
				return true;
			}
		});

		items.avatarMode.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				isChanged = true;
				preferences.isAvatarMode = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.navigationDrawerOnOpen.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.showNavigationDrawerOnOpen = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.backTwiceToExit.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.backTwiceToExit = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.textMode.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.textMode = Integer.parseInt((String) newValue);
				preferences.save();
				refresh();
				return true;
			}
		});

		// The cast works because addListOf was given Integer values; a string would throw
		// ClassCastException.
		items.undoSentInterval.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.cancelSentMailInterval = (Integer) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.notificationIcon.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// This writes to the default Notification rule and saves the rule, not
				// preferences; refresh then re-reads the icon from the rule.
				Rule rule = getNotificationRule();
				rule.notificationIcon = Integer.parseInt((String) newValue);
				rule.save();
				refresh();
				return true;
			}
		});

		items.deleteOptionsPrompt.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.promptForDeleteOptions = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.confirmDelete.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.confirmDelete = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.confirmSend.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.confirmSend = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.composeDividers.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.composeShowDividers = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.autoSaveDrafts.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.autoSaveDrafts = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.webImages.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.autoShowWebImages = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.mobileView.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.isMobileView = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.hideZoomButtons.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.hideZoomButtons = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.volumeNavigation.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.navigateUsingVolume = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.expandReceivers.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.autoExpandReceiversInView = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.mailingListBar.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.showMailingListBar = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.snippets.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				isChanged = true;
				preferences.showSnippets = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.separateNotifications.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.separateNotifications = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.notifyOnce.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.notifyOnce = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.subjectInNotification.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.showSubjectInNotification = (Boolean) newValue;
				// Turning the subject off also forces the body off, so the body can never be on
				// while the subject is off.
				if (!preferences.showSubjectInNotification) {
					preferences.showBodyInNotification = false;
				}
				// The check boxes are updated before saving, so the forced body change is visible
				// and the body box is disabled right away.
				refreshNotificationOptions(preferences);
				preferences.save();
				refresh();
				return true;
			}
		});

		items.bodyInNotification.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.showBodyInNotification = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.notificationRules.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem value) {
				RulesListActivity.launch(getContext(), RuleGroup.Notification);
			}
		});

		items.notificationActions.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem value) {
				AndroidUtils.startActivityOf(getContext(), NotificationActionsSettingsActivity.class);
			}
		});

		// Picks the default notification sound for the Notification rule. The helper stores the
		// chosen URI on the rule through RuleUtils.setSound.
		items.notificationSound.setCallback(new PreferenceClickListener() {
			private void saveSound(Rule rule, Uri uri) {
				RuleUtils.setSound(rule, uri);
			}

			@Override
			public void onClick(PreferenceItem preferenceItem) {
				Rule rule = getNotificationRule();
				// A new picker is stored on each click so that onActivityResult forwards the
				// ringtone result to the picker that started it.
				soundPicker = new RingtonePicker(getActivity());
				// The lambda captures the rule fetched at click time, so the sound is saved onto
				// that rule object.
				soundPicker.setOnRingtonePickedListener(uri -> saveSound(rule, uri));
				soundPicker.pickRingtone(rule.soundUri);
			}
		});

		items.connectionRules.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem value) {
				RulesListActivity.launch(getContext(), RuleGroup.ConnectionManagement);
			}
		});

		items.filteringRules.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem value) {
				RulesListActivity.launch(getContext(), RuleGroup.MailFiltering);
			}
		});

		items.printing.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem value) {
				showPrintDialog();
			}
		});

		items.identities.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem value) {
				IdentitiesListActivity.launch(getContext());
			}
		});

		// Edits preferences.localhost in a dialog. Only the positive button saves; dismissing
		// leaves the value as it was.
		items.localhost.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem value) {
				final AutoCompleteDialog dialog = new AutoCompleteDialog(getContext());
				dialog.setTitle(Strings.localhost());
				dialog.setText(preferences.localhost);
				dialog.setHint(Strings.localhostHint());
				dialog.setPositiveListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						String str = StringUtils.trim(dialog.getText());
						// Blank or whitespace-only input restores the default from a fresh
						// Preferences instance instead of saving an empty host.
						String host = AndroidUtils.isEmptyString(str) ? new Preferences().localhost : str;
						preferences.localhost = host;
						preferences.save();
					}
				});
				dialog.showDialog();
			}
		});

		items.support.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem value) {
				openSupportStub();
			}
		});

		items.feedback.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem value) {
				openFeedbackStub();
			}
		});

		// Goes through the confirmation dialog; vacuumDatabase runs only if the user agrees.
		items.compactDatabase.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem value) {
				confirmVacuum();
			}
		});

		// Passes the subclass-supplied ActivityHost, which AppUtils.sendDiagnostics needs for its
		// own UI.
		items.sendDiagnostics.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem value) {
				AppUtils.sendDiagnostics(getActivityHost());
			}
		});

		items.licenseStatus.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem value) {
				showLicenseStatus();
			}
		});

		items.preloadAndIndex.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem item) {
				PreloadAndIndexPreferencesActivity.start(getContext(), null);
			}
		});

		items.attachmentsPreload.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem value) {
				AttachmentsPreloadPreferencesActivity.start(getContext());
			}
		});

		items.draftsSettings.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem item) {
				DraftsPreferencesActivity.launch(getContext());
			}
		});

		items.contentCleanup.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem value) {
				ContentCleanupPreferencesActivity.launch(getContext());
			}
		});

		items.settingsReport.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem item) {
				exportSettings();
			}
		});

		items.importData.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem item) {
				ImportExportActivity.startImport(getActivity());
			}
		});

		items.exportData.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem item) {
				ImportExportActivity.startExport(getActivity());
			}
		});

		items.lock.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem item) {
				LockPreferencesActivity.start(getActivity());
			}
		});

		items.quickResponses.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem item) {
				QuickResponseListActivity.start(getContext());
			}
		});

		// The picker result is saved straight into preferences.composeDefaultColor; refresh is not
		// called, because no summary shows this color.
		items.composeColor.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem item) {
				ColorPickListener f = new ColorPickListener() {
					@Override
					public void onColorPicked(Integer value) {
						// Both null (no pick) and pure black map to white, so black can never be
						// stored. For example, picking Color.BLACK saves Color.WHITE.
						if (value == null) {
							preferences.composeDefaultColor = Color.WHITE;
						} else if (value.intValue() == Color.BLACK) {
							preferences.composeDefaultColor = Color.WHITE;
						} else {
							preferences.composeDefaultColor = value;
						}

						preferences.save();
					}
				};

				// Each time the picker starts from a fresh SelectionState, so the current stored
				// color is not preselected.
				SelectionState s = new SelectionState();
				ColorPicker.show(getContext(), ColorPalette.standard, s, f);
			}
		});

		items.language.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem item) {
				chooseLanguage();
			}
		});

		items.style.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem item) {
				openStyleSettings();
			}
		});

		items.swipe.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem item) {
				AndroidUtils.startActivityOf(getContext(), SwipeSettingsActivity.class);
			}
		});

		items.disableCertsCheck.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.disableCertsCheck = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.sPenDevice.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.isSPenDevice = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.rulesLogging.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.rulesLogging = (Boolean) newValue;
				preferences.save();
				refresh();
				// The tracer is switched on or off at once to match the saved flag, without
				// waiting for a restart.
				RulesTrace.setEnabled(preferences.rulesLogging);
				return true;
			}
		});

		items.newNavigationMode.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				isChanged = true;
				preferences.isNewNavigationMode = (Boolean) newValue;
				preferences.save();
				refresh();
				// Combined inbox availability depends on navigation mode, so it is recomputed
				// after the new mode is saved.
				refreshConversationOptions();
				return true;
			}
		});

		items.invertMailColors.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				isChanged = true;
				preferences.invertMailColors = (Boolean) newValue;
				preferences.save();
				refresh();
				// The message list theme is reloaded so the inverted colors take effect without
				// restarting.
				MessageListTheme.load();
				return true;
			}
		});

		items.navigationDrawer.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem item) {
				AndroidUtils.startActivityOf(getContext(), ManageSectionsActivity.class);
			}
		});

		items.highlightSelected.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.highlightSelected = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.getItFree.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem item) {
				openShareScreen();
			}
		});

		items.purchase.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem item) {
				openPurchase();
			}
		});

		items.aboutSpam.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem item) {
				AboutActivity.startWithTitle(getContext(), Strings.aboutSpamTitle(), R.raw.help_about_spam);
			}
		});

		items.spamStorageError.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem item) {
				// The dialog shows the item's own getValue text, which is not necessarily the
				// summary set in refresh.
				AlertHelper.show(getActivity(), items.spamStorageError.getValue());
			}
		});

		items.spamPluginEnabled.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.isSpamPluginEnabled = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.cryptoBar.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.showCryptoBarOnComposeScreen = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.ignoreEncryption.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.ignoreEncryptionIfCanNotEncrypt = (Boolean) newValue;
				preferences.save();
				refresh();
				return true;
			}
		});

		items.fastScroll.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preferences.fastscroll = (Boolean) newValue;
				preferences.save();
				refresh();
				// Here isChanged is set after refresh, unlike the other listeners; the final state
				// of the flag is the same.
				isChanged = true;
				return true;
			}
		});

		items.spamBlacklist.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem item) {
				SpamBlacklistActivity.start(getContext());
			}
		});

		items.manageAccounts.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem item) {
				AndroidUtils.startActivityOf(getContext(), ManageAccountsActivity.class);
			}
		});

		// The visibility helpers and refresh run last, after every item has its seeded value and
		// listener, so summaries and hidden states match preferences on first display.
		refreshOldCheckboxes();
		refreshGroupingByDate();
		refresh();
	}

	/**
	 * Shows one check box per launcher integration. It edits a separate copy from
	 * Preferences.getCopy, not the working preferences field, and saves that copy on each click.
	 */
	private void showLauncherIntegrationDialog() {
		Context context = ThemeUtils.wrapWithDialogTheme(getContext());
		ViewBuilder vb = ViewBuilder.wrap(new LinearLayout(context)).setOrientation2(LinearLayout.VERTICAL).setPadding(AppUtils.failureCount);
		// This copy stays referenced by every box's click listener for as long as the dialog
		// lives.
		Preferences p = Preferences.getCopy();

		addLauncherCheckBox(vb, p, "integrateWithApexLauncher", APEX_LAUNCHER_LABEL);
		addLauncherCheckBox(vb, p, "integrateWithLightFlow", LIGHT_FLOW_LABEL);
		addLauncherCheckBox(vb, p, "integrateWithTeslaUnread", TESLA_UNREAD_LABEL);
		addLauncherCheckBox(vb, p, "integrateWithShortcutBadge", SHORTCUT_BADGER_LABEL);

		AlertDialog.Builder b = new AlertDialog.Builder(context);
		// The dialog title is the integration item's key.
		b.setTitle(items.integration.getKey());
		b.setView(vb.getView());
		b.show();
	}

	/**
	 * Edits preferences.linkify as a bit mask of four flags. Each box toggles one bit, and every
	 * toggle saves and refreshes at once; there is no OK button.
	 */
	private void showLinkifyDialog() {
		Context context = ThemeUtils.wrapWithDialogTheme(getContext());
		ViewBuilder vb = ViewBuilder.wrap(new LinearLayout(context)).setOrientation2(LinearLayout.VERTICAL).setPadding(AppUtils.failureCount);

		// The one-element array lets the anonymous listeners share and change the mask, which a
		// final local int would not allow.
		final int[] linkify = { preferences.linkify };

		Runnable linkifyChanged = new Runnable() {
			@Override
			public void run() {
				preferences.linkify = linkify[0];
				preferences.save();
				refresh();
			}
		};

		// Each box owns one distinct bit, 0x01 to 0x08, so a mask with all four set is 0x0F.
		// Unchecking Email Addresses (0x02) from 0x03 leaves only the bit 0x01 set.
		addFlagCheckBox(vb, Strings.keepString("Web Urls"), linkify, 0x01, linkifyChanged);
		addFlagCheckBox(vb, Strings.keepString("Email Addresses"), linkify, 0x02, linkifyChanged);
		addFlagCheckBox(vb, Strings.keepString("Phone Numbers"), linkify, 0x04, linkifyChanged);
		addFlagCheckBox(vb, Strings.keepString("Map Addresses"), linkify, 0x08, linkifyChanged);

		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle(items.linkify.getKey());
		b.setView(vb.getView());
		b.show();
	}

	/**
	 * When messages are grouped by date, the always-show-time option is hidden.
	 */
	private void refreshGroupingByDate() {
		if (preferences.showGroupingByDate) {
			items.alwaysShowTime.hide();
		} else {
			items.alwaysShowTime.show();
		}
	}

	/**
	 * Avatar mode is offered only alongside old checkboxes; otherwise it is hidden, though its
	 * stored value is kept.
	 */
	private void refreshOldCheckboxes() {
		if (preferences.oldCheckboxes) {
			items.avatarMode.show();
		} else {
			items.avatarMode.hide();
		}
	}

	/**
	 * Enables combined inbox only in the old navigation mode with an account count other than one.
	 * For example, three accounts in old mode enable it; new mode disables it whatever the count;
	 * and zero accounts in old mode also enable it, since only exactly one disables it.
	 */
	private void refreshConversationOptions() {
		boolean severalAccounts = AccountHelper.getAccountCount() != 1;
		// The mode is read from Preferences.getCurrent, not from the local preferences field.
		boolean enable = !Preferences.getCurrent().isNewNavigationMode ? severalAccounts : false;
		items.combinedInbox.setEnabled(enable);
		items.combinedInbox.setChecked(preferences.showCombinedInbox);
	}

	/**
	 * Static so the static onOffFormatter can use it; the result comes from TextUtils2.onOff.
	 */
	private static String formatYesNoInverse(boolean value) {
		return TextUtils2.onOff(value);
	}

	/**
	 * Binds a check box to a boolean field of p by name through reflection. fieldName must match a
	 * boolean field on Preferences exactly, since both the read and the write look it up by that
	 * string.
	 */
	private void addLauncherCheckBox(ViewBuilder parent, final Preferences p, final String fieldName, String label) {
		Context context = parent.getContext();
		final CheckBox cb = new TintCheckBox(context);
		ViewBuilder vb = ViewBuilder.addChildView(parent, cb);
		vb.setTextValue(label);
		vb.setPaddingTop(AppUtils.countC);
		vb.setPaddingBottom(AppUtils.countC);
		vb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For the badge integration, the badge count is set to 0 before the field is
				// written, for both check and uncheck.
				if (AndroidUtils.equal(fieldName, "integrateWithShortcutBadge")) {
					ShortcutBadgeUpdater.setCount(0);
				}

				// Written and saved before the badge update below, so updateCount sees the new
				// integration settings.
				FieldAccessor.writeField(p, fieldName, cb.isChecked());
				p.save();
				// Runs on every toggle, not only for the badge field.
				DependencyLocator.getInstance3(ShortcutBadgeUpdater.class).updateCount(true);
			}
		});
		// The initial state comes from the copied preferences; the cast expects a Boolean field
		// value.
		vb.setChecked2((Boolean) FieldAccessor.readField(p, fieldName));
	}

	/**
	 * Rewrites the visibility and summary of every refreshable item from preferences and the
	 * notification rule, then asks the list adapter to redraw. Listeners call it after each save.
	 */
	@Override
	protected void refresh() {
		// Navigation drawer settings are shown only in the new navigation mode, read from
		// Preferences.getCurrent.
		if (Preferences.getCurrent().isNewNavigationMode) {
			items.navigationDrawer.show();
		} else {
			items.navigationDrawer.hide();
		}

		// A null language means the system language, which matches the null first entry in
		// chooseLanguage.
		if (preferences.language != null) {
			items.language.setSummary(AppUtils.languageName(preferences.language));
		} else {
			items.language.setSummary(Strings.systemLanguage());
		}

		// Sent-in-conversations can be edited only while conversation mode is on, but its stored
		// value and summary are kept.
		items.sentInConversations.setEnabled(preferences.isConversationMode);
		items.style.setSummary("");
		items.fontSize.setSummary("" + preferences.fontSize);
		items.splitInLandscape.setSummary(formatYesNoWithState(preferences.splitInLandscape, Strings.splitViewNote()));
		items.splitInPortrait.setSummary(formatYesNoWithState(preferences.splitInPortrait, Strings.splitViewNote()));
		items.messageTextSize.setSummary(textSizeLabel(preferences.messageTextSize));
		items.textMode.setSummary(textModeLabel(preferences.textMode));
		items.notificationIcon.setSummary(notificationIconLabel(getNotificationRule().notificationIcon));
		items.groupingByDate.setSummary(formatYesNo(preferences.showGroupingByDate));
		items.alwaysShowTime.setSummary(formatYesNo(preferences.alwayShowTime));

		defaultAccountChoice.refreshSummary();

		items.conversationMode.setSummary(formatYesNo(preferences.isConversationMode));
		items.sentInConversations.setSummary(formatYesNo(preferences.showSentInConversations));
		items.combinedInbox.setSummary(formatYesNo(preferences.showCombinedInbox));
		items.expandAccountsSection.setSummary(formatYesNo(preferences.expandAccountsSection));
		items.fab.setSummary(formatYesNo(preferences.fab));
		items.oldCheckboxes.setSummary(formatYesNo(preferences.oldCheckboxes));
		items.avatarMode.setSummary(formatYesNo(preferences.isAvatarMode));
		items.navigationDrawerOnOpen.setSummary(formatYesNo(preferences.showNavigationDrawerOnOpen));
		items.backTwiceToExit.setSummary(formatYesNo(preferences.backTwiceToExit));
		items.deleteOptionsPrompt.setSummary(formatYesNo(preferences.promptForDeleteOptions));
		items.confirmDelete.setSummary(formatYesNo(preferences.confirmDelete));
		items.confirmSend.setSummary(formatYesNo(preferences.confirmSend));
		items.composeDividers.setSummary(formatYesNo(preferences.composeShowDividers));
		items.autoSaveDrafts.setSummary(formatYesNo(preferences.autoSaveDrafts));
		items.webImages.setSummary(formatYesNo(preferences.autoShowWebImages));
		items.mobileView.setSummary(formatYesNo(preferences.isMobileView));
		items.hideZoomButtons.setSummary(formatYesNo(preferences.hideZoomButtons));
		items.volumeNavigation.setSummary(formatYesNo(preferences.navigateUsingVolume));
		items.expandReceivers.setSummary(formatYesNo(preferences.autoExpandReceiversInView));
		items.mailingListBar.setSummary(formatYesNo(preferences.showMailingListBar));
		items.snippets.setSummary(formatYesNo(preferences.showSnippets));
		items.separateNotifications.setSummary(formatYesNo(preferences.separateNotifications));
		items.notifyOnce.setSummary(formatYesNo(preferences.notifyOnce));
		items.subjectInNotification.setSummary(formatYesNo(preferences.showSubjectInNotification));
		items.bodyInNotification.setSummary(formatYesNo(preferences.showBodyInNotification));
		items.disableCertsCheck.setSummary(formatYesNo(preferences.disableCertsCheck));
		items.sPenDevice.setSummary(formatYesNoInverse(preferences.isSPenDevice));
		items.rulesLogging.setSummary(formatYesNo(preferences.rulesLogging));
		items.highlightSelected.setSummary(formatYesNoInverse(preferences.highlightSelected));
		items.newNavigationMode.setSummary(formatYesNo(preferences.isNewNavigationMode));
		items.invertMailColors.setSummary(formatYesNo(preferences.invertMailColors));
		items.integration.setSummary(StringUtils.join(AndroidUtils.listOfArray(new String[] { APEX_LAUNCHER_LABEL, LIGHT_FLOW_LABEL, TESLA_UNREAD_LABEL,
				SHORTCUT_BADGER_LABEL }), ", "));

		// Zero means no preview, for example 0 shows the "none" string, while 100 shows "100 KB".
		if (preferences.kilobytePreviewPOP3 == 0) {
			items.pop3Preview.setSummary(Strings.pop3PreviewNone());
		} else {
			items.pop3Preview.setSummary(preferences.kilobytePreviewPOP3 + " KB");
		}
		// ResourceLabels maps the stored string back to its label using the index-aligned values
		// and labels arrays.
		String afterDeleteGoto = ResourceLabels.valueToLabel(R.array.after_delete_goto_values, R.array.after_delete_goto_labels,
				preferences.afterDeleteGoto);
		items.afterDeleteGoto.setSummary(afterDeleteGoto);

		items.spamPluginEnabled.setSummary(formatYesNoInverse(preferences.isSpamPluginEnabled));
		items.spamStorageError.setSummary(Strings.keepText("Failed to create spam database on external storage. Please mount the storage, and reboot the device."));
		items.cryptoBar.setSummary(formatYesNoInverse(preferences.showCryptoBarOnComposeScreen));
		items.ignoreEncryption.setSummary(formatYesNoInverse(preferences.ignoreEncryptionIfCanNotEncrypt));
		items.fastScroll.setSummary(formatYesNoInverse(preferences.fastscroll));

		// Without this call, changes to the summaries and visibility would not show until the list
		// is next redrawn.
		preferenceList.refreshAdapter();
	}

	/**
	 * Despite the name, it offers a null entry followed by the account emails in AccountHelper
	 * order, unsorted, and hands the picked string straight to callback.
	 */
	public void chooseFolderForAccount(String currentValue, final ValueCallback2 callback) {
		List<String> emails = AndroidUtils.newArrayList();
		emails.add(null);
		emails.addAll(AccountHelper.getEmails());

		FolderChooser.show(getContext(), emails, currentValue, new FolderPickListener() {
			@Override
			public void onSelected(String value) {
				callback.onValue(value);
			}
		});
	}

	/**
	 * Returns a chooser used by cryptoModeBinding; each change shows
	 * PreferenceAdapters.chooseValue with the given labels and values and forwards the choice
	 * through createCallback.
	 */
	public AccountValueChanger createAccountChoice(final List<CharSequence> labels, final List<EncryptionMode> values) {
		return new AccountValueChanger<String>() {
			@Override
			public void changeAccountValue(String preferenceName, String email, Object currentValue, ValueCallback2 callback) {
				PreferenceAdapters.chooseValue(getContext(), preferenceName, labels, values, currentValue, createCallback(callback));
			}
		};
	}

	/**
	 * Maps each known LicenseStatus to its own message; any other state shows the unknown message.
	 */
	protected void showLicenseStatus() {
		LicenseStatus licenseStatus = DependencyLocator.getInstance3(LicenseManager.class).getStatus();
		if (licenseStatus == LicenseStatus.ExpiredOrMissed) {
			DialogUtils.showMessage(getContext(), Strings.licenseExpired());
		} else if (licenseStatus == LicenseStatus.Invalid) {
			DialogUtils.showMessage(getContext(), Strings.licenseInvalid());
		} else if (licenseStatus == LicenseStatus.Valid) {
			DialogUtils.showMessage(getContext(), Strings.licenseValid());
		} else {
			DialogUtils.showMessage(getContext(), Strings.licenseUnknown());
		}
	}

	/**
	 * Always false here, so the survey gate depends only on preferences.isSurveyPassed unless a
	 * subclass overrides this.
	 */
	public boolean isSurveyPassedFlag() {
		return false;
	}

	/**
	 * Runs the action only after the survey is passed; otherwise it shows the second survey prompt
	 * and drops the action. The default account and compose account choices both go through this
	 * gate.
	 */
	public void runIfSurveyPassed(Runnable runnable) {
		if (!isSurveyPassedFlag() && !preferences.isSurveyPassed) {
			surveyPrompt.showSecondPrompt(getActivity());
		} else {
			runnable.run();
		}
	}

	/**
	 * Both support and feedback currently show only the disabled notice; subclasses may override
	 * them.
	 */
	protected void openSupportStub() {
		showFeatureDisabled();
	}

	protected void openFeedbackStub() {
		showFeatureDisabled();
	}

	/**
	 * The helper is kept in a field; buyAsync returns at once and the result is reported later
	 * through the plugin cache listener, which reapplies spam visibility.
	 */
	protected void openPurchase() {
		purchaseHelper = new BuyHelper(getActivity(), AppUtils.getJunkFilter());
		purchaseHelper.buyAsync();
	}

	/**
	 * Shows a single-choice list: a system language entry first, then every language sorted by
	 * display name. The choice is saved at once and the dialog closes.
	 */
	protected void chooseLanguage() {
		Context context = ThemeUtils.wrapWithDialogTheme(getContext());
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(Strings.language());
		String[] codes = Languages.languageCodes;
		String[] names = AppUtils.languageNames(codes);
		// Sort the languages by their display names.
		Integer[] order = AppUtils.indices(codes);
		// An index permutation is sorted by name and then applied to both arrays, so codes and
		// names stay aligned after sorting.
		AppUtils.sortIndices(order, names, Comparators.byText);
		AppUtils.reorder(order, codes);
		AppUtils.reorder(order, names);
		// Prepending null to the codes and the system label to the names keeps index 0 as the
		// system language in both arrays.
		final String[] values = AppUtils.prepend(codes, new String[] { null });
		String[] labels = AppUtils.prepend(names, Strings.systemLanguage());
		// The index of the current language among values is used both to preselect it and to
		// detect a real change later.
		final int selected = AppUtils.indexOf(values, preferences.language);
		builder.setSingleChoiceItems(labels, selected, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				applyLanguage(values[which]);
				dialog.dismiss();
				// Activities are recreated only when a different entry was picked; picking the
				// current language just saves and closes.
				if (selected != which) {
					AppUtils.recreateActivities();
				}
			}
		});
		builder.show();
	}

	/**
	 * Shared handler for the items whose callback is this screen, told apart by identity against
	 * the fields in items.
	 */
	@Override
	public void onClick(PreferenceItem item) {
		if (item == items.logging) {
			openLoggingSettings();
		} else if (item == items.itemClasses) {
			ItemClassesActivity.start(getContext(), true);
		} else if (item == items.itemClassesExcluded) {
			ItemClassesActivity.start(getContext(), false);
		} else if (item == items.trustedSenders) {
			TrustedSendersActivity.launch(getContext());
		} else if (item == items.resetFolders) {
			// Folder caches are cleared on a background thread. The toasts before and after are
			// posted to the UI thread, so "resetting" always appears before "reset".
			ThreadUtils.startThread(new Runnable() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AppUtils.showToast(Strings.resettingFolders());
						}
					});

					FoldersCache.clearAll();

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AppUtils.showToast(Strings.foldersReset());
						}
					});
				}
			});
			// Set at once on the UI thread, without waiting for the background clear to finish.
			isChanged = true;
		} else if (item == items.integration) {
			showLauncherIntegrationDialog();
		} else if (item == items.linkify) {
			showLinkifyDialog();
		}
	}

	/**
	 * Saves the code (null for system) and refreshes the summary; chooseLanguage handles
	 * recreating activities.
	 */
	protected void applyLanguage(String language) {
		preferences.language = language;
		preferences.save();
		refresh();
	}

	/**
	 * Sends a settings report as "settings.txt". If building the report throws, the exception
	 * summary is sent in its place, so the send step is always reached.
	 */
	protected void exportSettings() {
		String body;
		try {
			body = new DiagnosticsReport().buildReport();
		} catch (Exception ex) {
			body = ThrowableUtils.getSummary(ex);
		}
		BugReportSender.send(getContext(), false, "Settings.", "settings.txt", body);
	}

	protected void openShareScreen() {
		AndroidUtils.startActivityOf(getContext(), ShareElmeLiaActivity.class);
	}

	/**
	 * Lets the user pick how printing is done. values and labels are index-aligned, with three
	 * modes in a fixed order, and the current mode is passed as the preselected value.
	 */
	protected void showPrintDialog() {
		List values = AppUtils.asList(new PrintMode[] { PrintMode.AndroidPrinting, PrintMode.ThirdParty, PrintMode.Ask });
		List labels = (List) AndroidUtils.castUnchecked(AndroidUtils.listOfArray(new String[] { PrintingSupport.getPrintingProviderName(),
				PrintingSupport.getThirdPartyPrinterName(), Strings.keepString("Ask me") }));
		PrintMode value = preferences.printUsing;

		// A one-element holder lets the value callback hand the chosen mode to onDone.
		final PrintMode[] holder = { null };

		Runnable onDone = new Runnable() {
			@Override
			public void run() {
				preferences.printUsing = holder[0];
				preferences.save();
				// Only the adapter is redrawn here, not refresh, since no summary in refresh
				// depends on the print mode.
				preferenceList.refreshAdapter();
			}
		};
		PreferenceAdapters.chooseValue(getContext(), Strings.keepString("Print using"), labels, values, value, new ValueCallback2<Object>() {
			@Override
			public void onValue(Object picked) {
				holder[0] = (PrintMode) picked;
				onDone.run();
			}
		});
	}

	/**
	 * Listeners read the preferences field each time they run, so after this swap they act on the
	 * new copy.
	 */
	protected void reloadPreferences() {
		preferences = Preferences.getCopy();
	}

	/**
	 * Tells the inherited binding code which account rows to leave out for an item, based on the
	 * account's protocol. For example, a protocol without folders hides trash, drafts and sent,
	 * but keeps spam if it supports a spam or junk folder or lacks archive.
	 */
	@Override
	protected boolean isAccountHidden(String email, PreferenceItem item) {
		String protocol = MailUtils.protocolOf(email);
		// Protocols without folder support cannot hold trash, drafts or sent selections, so those
		// rows are hidden.
		if (!ProtocolNames.supportsFolders(protocol)) {
			if (item == items.trashFolder) {
				return true;
			}

			// Spam folder and spam auto-move are hidden only when none of the three protocol
			// checks holds for a protocol without folders.
			if (!ProtocolNames.supportsSpamFolder(protocol) && !ProtocolNames.supportsJunkFolder(protocol) && !ProtocolNames.lacksArchive(protocol)) {
				if (item == items.spamFolder) {
					return true;
				}
				if (item == items.spamAutoMove) {
					return true;
				}
			}

			if (item == items.draftsFolder) {
				return true;
			}
			if (item == items.sentFolder) {
				return true;
			}
		}

		// Archive is hidden for protocols that lack it, whether or not they support folders; this
		// matches the sentinel returned by archiveBinding's reader.
		if (ProtocolNames.lacksArchive(protocol) && item == items.archiveFolder) {
			return true;
		}

		// Auto-move makes no sense while the spam classifier is unavailable, so it is hidden for
		// every account then.
		if (SpamClassifier.isUnavailable() && item == items.spamAutoMove) {
			return true;
		}

		if (!DispositionUtils.supportsDeliveryReport(protocol) && item == items.deliveryReport) {
			return true;
		}

		// The last check becomes the return value: read receipt is hidden only where the protocol
		// lacks read receipt support.
		return !DispositionUtils.supportsReadReceipt(protocol) && item == items.readReceipt;
	}

	/**
	 * Every result first passes through the survey prompt and the ringtone picker. Signature
	 * results (code 40) are handled even when cancelled. Folder results (4, 5, 6, 8, 35) are
	 * handled only when not cancelled and reach the callback as a FolderSelection.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Copies then clears the pending callback and path before any dispatch, so a stale
		// callback cannot fire for a later, unrelated result.
		ValueCallback2 cb = folderCallback;
		String pending = pendingPath;
		folderCallback = null;
		pendingPath = null;
		// Forwarded unconditionally; the survey prompt and picker filter on their own request
		// codes.
		surveyPrompt.onActivityResult(requestCode, resultCode, data);

		RingtonePicker picker = soundPicker;
		if (picker != null) {
			picker.onActivityResult(requestCode, resultCode, data);
		}

		// Runs before the cancel check: the signature screen saves on its own, so the account's
		// current signature HTML is re-read and passed back even when the screen was cancelled.
		if (requestCode == 40 && cb != null) {
			cb.onValue(AppUtils.getSignatureHtml(pending));
		}

		// Only accepted results go past this point.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}

		// Only the five folder picker codes used by folderPickerFor continue; any other code stops
		// here.
		if (requestCode != 4 && requestCode != 8 && requestCode != 6 && requestCode != 5 && requestCode != 35) {
			return;
		}

		// The folder screen returns the folder path and display name under the "Path" and "Name"
		// extras.
		String path = data.getStringExtra("Path");
		String folderName = data.getStringExtra("Name");

		// A missing callback means the screen lost its pending state, so the user is told instead
		// of the choice being dropped silently.
		if (cb != null) {
			cb.onValue(new FolderSelection(path, folderName));
		} else {
			DialogUtils.showMessage(getContext(), "Failed to choose folder. Settings activity is unloaded.");
		}
		// The confirmation toast appears only when a non-empty path came back.
		if (!StringUtils.isNullOrEmpty(path)) {
			ToastUtils.show(Strings.folderChosen());
		}
	}

	/**
	 * Shows the exception summary in an alert on the current context.
	 */
	protected void showError(Exception ex) {
		AlertHelper.show(getContext(), ThrowableUtils.getSummary(ex));
	}

	/**
	 * Sets up the screen after the inherited init: resolves the database, builds and wires the
	 * items, applies device-specific hides, shows the list, then subscribes and applies spam
	 * visibility. Any exception on this path opens ErrorActivity, and the rest of the setup is
	 * skipped.
	 */
	@Override
	public void init(Activity activity, Bundle savedInstanceState, ListView lv) {
		super.init(activity, savedInstanceState, lv);

		try {
			database = DependencyLocator.getInstance3(DatabaseManager.class);

			PreferenceBuilder c = new PreferenceBuilder(getContext());
			setupPreferences(c);

			// Inverted mail colors are offered only from API 21 (Lollipop) onward.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				items.invertMailColors.hide();
			}

			if (!PrintingSupport.isPrintingAvailable()) {
				items.printing.hide();
			}

			// The items are shown only after every hide above has been applied, so hidden entries
			// are not shown at first display.
			preferenceList.showItems(c.getItems());

			// Listeners are registered after the items exist, because their callbacks touch items
			// and refresh.
			registerListeners();
			applySpamVisibility();
		} catch (Exception ex) {
			ErrorActivity.launch(getContext(), ex);
		}
	}

	/**
	 * Keeps the body option checked only as stored and enabled only while the subject is shown.
	 * For example, with the subject off, the body box is disabled even if its stored value were
	 * true.
	 */
	protected void refreshNotificationOptions(Preferences p) {
		items.subjectInNotification.setChecked(p.showSubjectInNotification);
		items.bodyInNotification.setChecked(p.showBodyInNotification);

		if (p.showSubjectInNotification) {
			items.bodyInNotification.setEnabled(true);
		} else {
			items.bodyInNotification.setEnabled(false);
		}
	}

	/**
	 * Supplied by the subclass for diagnostics sending.
	 */
	protected abstract ActivityHost getActivityHost();

	/**
	 * Subclasses must run r on the main thread; registerListeners and the folder reset rely on it
	 * to touch views.
	 */
	protected abstract void runOnUiThread(Runnable r);

	/**
	 * Holds one AccountPreferencesRepository per account-aware item, each pairing a reader,
	 * writer, summarizer and change handler. All wiring happens in the constructor, so every
	 * binding is complete before setupPreferences hands them to the bind methods.
	 */
	private class PreferenceBindings {
		/**
		 * Identity sentinel, never synchronized on: archiveBinding's reader returns it for
		 * protocols without archive, and its summarizer tests for it with !=.
		 */
		private final Object lock = new Object();
		private AccountPreferencesRepository archiveBinding = new AccountPreferencesRepository();
		private AccountPreferencesRepository draftsBinding = new AccountPreferencesRepository();
		private AccountPreferencesRepository sentBinding = new AccountPreferencesRepository();
		private AccountPreferencesRepository composeAccountBinding = new AccountPreferencesRepository();
		private AccountPreferencesRepository spamBinding = new AccountPreferencesRepository();
		private AccountPreferencesRepository trashBinding = new AccountPreferencesRepository();
		private AccountPreferencesRepository signatureBinding = new AccountPreferencesRepository();
		private AccountPreferencesRepository canUndoBinding = new AccountPreferencesRepository();
		private AccountPreferencesRepository autoCcBinding = new AccountPreferencesRepository();
		private AccountPreferencesRepository autoBccBinding = new AccountPreferencesRepository();
		private AccountPreferencesRepository replyToBinding = new AccountPreferencesRepository();
		private AccountPreferencesRepository personalEmailBinding = new AccountPreferencesRepository();
		private AccountPreferencesRepository cryptoSettingsBinding = new AccountPreferencesRepository();
		private AccountPreferencesRepository cryptoModeBinding = new AccountPreferencesRepository();
		private AccountPreferencesRepository encryptByDefaultBinding = new AccountPreferencesRepository();
		private AccountPreferencesRepository signByDefaultBinding = new AccountPreferencesRepository();
		/**
		 * These start null and are assigned by the helper factories in the constructor; the
		 * bindings declared above are created here and then filled field by field.
		 */
		private AccountPreferencesRepository deleteOnPhoneBinding;
		private AccountPreferencesRepository deleteWhenRemovedBinding;
		private AccountPreferencesRepository saveSentBinding;
		private AccountPreferencesRepository spamAutoMoveBinding;
		private AccountPreferencesRepository deliveryReportBinding;
		private AccountPreferencesRepository readReceiptBinding;
		private AccountPreferencesRepository showReportsBinding;

		public PreferenceBindings() {
			// Shared by drafts, sent, spam and trash, and used by archive for non-sentinel values;
			// it expects a FolderSelection and summarizes it with nonEmptyOr.
			final ValueSummarizer folderFormatter = new ValueSummarizer() {
				@Override
				public String summarize(Object value) {
					FolderSelection v = (FolderSelection) value;
					return nonEmptyOr(v.folderPath, v.folderName);
				}
			};
			archiveBinding.accountValueReader = new AccountValueReader<AccountPreferences>() {
				@Override
				public Object getAccountValue(AccountPreferences preferences) {
					// Protocols without archive get the sentinel instead of a FolderSelection, so
					// the summary becomes the archive folder label.
					if (ProtocolNames.lacksArchive(MailUtils.protocolOf(preferences.email))) {
						return lock;
					}
					return new FolderSelection(preferences.archiveFolder, preferences.archiveName);
				}
			};
			archiveBinding.accountValueWriter = new AccountValueWriter<AccountPreferences>() {
				@Override
				public void setAccountValue(AccountPreferences preferences, Object value) {
					FolderSelection f = (FolderSelection) value;
					preferences.archiveFolder = f.folderPath;
					preferences.archiveName = f.folderName;
				}
			};
			// The folder picker opens with code 35; onActivityResult accepts 35 and delivers a
			// FolderSelection that the writer above unpacks.
			archiveBinding.accountChangeHandler = folderPickerFor(35);
			archiveBinding.valueSummarizer = new ValueSummarizer() {
				@Override
				public String summarize(Object value) {
					// Identity comparison with the sentinel picks the plain label; anything else
					// is treated as a FolderSelection.
					if (value != lock) {
						return folderFormatter.summarize(value);
					}
					return Strings.archiveFolder();
				}
			};
			draftsBinding.accountValueReader = new AccountValueReader<AccountPreferences>() {
				@Override
				public Object getAccountValue(AccountPreferences preferences) {
					return new FolderSelection(preferences.draftsFolder, preferences.draftsName);
				}
			};
			draftsBinding.accountValueWriter = new AccountValueWriter<AccountPreferences>() {
				@Override
				public void setAccountValue(AccountPreferences preferences, Object value) {
					FolderSelection f = (FolderSelection) value;
					preferences.draftsFolder = f.folderPath;
					preferences.draftsName = f.folderName;
				}
			};
			draftsBinding.accountChangeHandler = folderPickerFor(5);
			draftsBinding.valueSummarizer = folderFormatter;

			sentBinding.accountValueReader = new AccountValueReader<AccountPreferences>() {
				@Override
				public Object getAccountValue(AccountPreferences p) {
					return new FolderSelection(p.sentFolder, p.sentName);
				}
			};
			sentBinding.accountValueWriter = new AccountValueWriter<AccountPreferences>() {
				@Override
				public void setAccountValue(AccountPreferences p, Object value) {
					FolderSelection f = (FolderSelection) value;
					p.sentFolder = f.folderPath;
					p.sentName = f.folderName;
				}
			};
			sentBinding.accountChangeHandler = folderPickerFor(6);
			sentBinding.valueSummarizer = folderFormatter;

			spamBinding.accountValueReader = new AccountValueReader<AccountPreferences>() {
				@Override
				public Object getAccountValue(AccountPreferences preferences) {
					return new FolderSelection(preferences.spamFolder, preferences.spamName);
				}
			};
			spamBinding.accountValueWriter = new AccountValueWriter<AccountPreferences>() {
				@Override
				public void setAccountValue(AccountPreferences preferences, Object value) {
					FolderSelection f = (FolderSelection) value;
					preferences.spamFolder = f.folderPath;
					preferences.spamName = f.folderName;
				}
			};
			spamBinding.accountChangeHandler = folderPickerFor(8);
			spamBinding.valueSummarizer = folderFormatter;

			trashBinding.accountValueReader = new AccountValueReader<AccountPreferences>() {
				@Override
				public Object getAccountValue(AccountPreferences preferences) {
					return new FolderSelection(preferences.trashFolder, preferences.trashName);
				}
			};
			trashBinding.accountValueWriter = new AccountValueWriter<AccountPreferences>() {
				@Override
				public void setAccountValue(AccountPreferences preferences, Object value) {
					FolderSelection f = (FolderSelection) value;
					preferences.trashFolder = f.folderPath;
					preferences.trashName = f.folderName;
				}
			};
			trashBinding.accountChangeHandler = folderPickerFor(4);
			trashBinding.valueSummarizer = folderFormatter;

			// The global signature is stored as a string in preferences.defaultSignature, while
			// per-account signatures are read as HTML through AppUtils.getSignatureHtml.
			signatureBinding.valueReader = new PreferenceReader<Preferences>() {
				@Override
				public Object get(Preferences preferences) {
					return preferences.defaultSignature;
				}
			};
			signatureBinding.valueWriter = new PreferenceWriter<Preferences>() {
				@Override
				public void set(Preferences preferences, Object value) {
					preferences.defaultSignature = (String) value;
				}
			};
			signatureBinding.accountValueReader = new AccountValueReader<AccountPreferences>() {
				@Override
				public Object getAccountValue(AccountPreferences preferences) {
					return AppUtils.getSignatureHtml(preferences.email);
				}
			};
			// Per-account writes are a no-op here; the per-account signature screen keeps its own
			// data, and onActivityResult only re-reads it for display.
			signatureBinding.accountValueWriter = new AccountValueWriter<AccountPreferences>() {
				@Override
				public void setAccountValue(AccountPreferences preferences, Object value) {
				}
			};
			// The HTML is converted to plain text for the summary; an empty result shows
			// defaultTag.
			signatureBinding.valueSummarizer = new ValueSummarizer() {
				@Override
				public String summarize(Object value) {
					String text = HtmlUtils.htmlToPlainText((String) value);
					return firstNonEmpty(text, defaultTag);
				}
			};
			signatureBinding.accountChangeHandler = new AccountValueChanger<String>() {
				@Override
				public void changeAccountValue(String preferenceName, String email, Object value, ValueCallback2 callback) {
					// A null email means the global signature, edited inline in a text editor; a
					// real email opens the per-account screen for a result.
					if (email == null) {
						UiHelper.showTextEditor(preferenceName, getActivity(), (String) value, callback);
					} else {
						// The email and callback are kept so onActivityResult with code 40 can
						// reload this account's signature and report it back.
						pendingPath = email;
						folderCallback = callback;
						SignaturesPerAccountActivity.startForResult(getActivity(), email);
					}
				}
			};
			// Per-account boolean summarized with onOffFormatter, which unboxes the value.
			canUndoBinding = newBinding(new AccountValueReader<AccountPreferences>() {
				@Override
				public Object getAccountValue(AccountPreferences preferences) {
					return preferences.canUndoSent;
				}
			}, new AccountValueWriter<AccountPreferences>() {
				@Override
				public void setAccountValue(AccountPreferences preferences, Object value) {
					preferences.canUndoSent = (Boolean) value;
				}
			}, onOffFormatter);

			composeAccountBinding.valueReader = new PreferenceReader<Preferences>() {
				@Override
				public Object get(Preferences p) {
					return p.defaultComposeAccount;
				}
			};
			composeAccountBinding.valueWriter = new PreferenceWriter<Preferences>() {
				@Override
				public void set(Preferences p, Object value) {
					p.defaultComposeAccount = (String) value;
				}
			};
			composeAccountBinding.accountValueReader = new AccountValueReader<AccountPreferences>() {
				@Override
				public Object getAccountValue(AccountPreferences p) {
					return p.defaultComposeAccount;
				}
			};
			composeAccountBinding.accountValueWriter = new AccountValueWriter<AccountPreferences>() {
				@Override
				public void setAccountValue(AccountPreferences p, Object value) {
					p.defaultComposeAccount = (String) value;
				}
			};
			// While the survey is not passed, the summary shows the survey notice instead of the
			// stored account.
			composeAccountBinding.valueSummarizer = new ValueSummarizer() {
				@Override
				public String summarize(Object value) {
					if (!isSurveyPassedFlag() && !Preferences.getCurrent().isSurveyPassed) {
						return Strings.surveyRequired();
					}
					return firstNonEmpty((String) value, defaultTag);
				}
			};
			// Choosing is gated by the survey; when passed, it opens chooseFolderForAccount with
			// the current value, which offers null plus the account emails.
			composeAccountBinding.accountChangeHandler = new AccountValueChanger<String>() {
				@Override
				public void changeAccountValue(String key, String emailAccount, final Object currentValue, final ValueCallback2 callback) {
					Runnable r = new Runnable() {
						@Override
						public void run() {
							chooseFolderForAccount((String) currentValue, callback);
						}
					};
					runIfSurveyPassed(r);
				}
			};

			// reply-to, CC and BCC share simpleBinding: string values, a defaultTag fallback
			// summary, and the address filter dialog for editing.
			replyToBinding = simpleBinding(new AccountValueReader<AccountPreferences>() {
				@Override
				public Object getAccountValue(AccountPreferences preferences) {
					return preferences.replyTo;
				}
			}, new AccountValueWriter<AccountPreferences>() {
				@Override
				public void setAccountValue(AccountPreferences preferences, Object value) {
					preferences.replyTo = (String) value;
				}
			});
			autoCcBinding = simpleBinding(new AccountValueReader<AccountPreferences>() {
				@Override
				public Object getAccountValue(AccountPreferences preferences) {
					return preferences.autoCc;
				}
			}, new AccountValueWriter<AccountPreferences>() {
				@Override
				public void setAccountValue(AccountPreferences preferences, Object value) {
					preferences.autoCc = (String) value;
				}
			});
			autoBccBinding = simpleBinding(new AccountValueReader<AccountPreferences>() {
				@Override
				public Object getAccountValue(AccountPreferences preferences) {
					return preferences.autoBcc;
				}
			}, new AccountValueWriter<AccountPreferences>() {
				@Override
				public void setAccountValue(AccountPreferences preferences, Object value) {
					preferences.autoBcc = (String) value;
				}
			});
			// The sender name uses the text dialog and passes the raw dialog text, without
			// trimming, to the callback.
			personalEmailBinding = newBindingWithChanger(new AccountValueReader<AccountPreferences>() {
				@Override
				public Object getAccountValue(AccountPreferences preferences) {
					return preferences.emailPersonal;
				}
			}, new AccountValueWriter<AccountPreferences>() {
				@Override
				public void setAccountValue(AccountPreferences preferences, Object value) {
					preferences.emailPersonal = (String) value;
				}
			}, new ValueSummarizer() {
				@Override
				public String summarize(Object value) {
					return firstNonEmpty((String) value, defaultTag);
				}
			}, new AccountValueChanger<String>() {
				@Override
				public void changeAccountValue(String key, String email, Object currentValue, final ValueCallback2 callback) {
					final AutoCompleteDialog dialog = createTextDialog((String) currentValue);
					dialog.setPositiveListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							callback.onValue(dialog.getText());
						}
					});
					dialog.showDialog();
				}
			});
			// The UI shows the opposite of deleteOnPhoneOnly: reading gives !deleteOnPhoneOnly and
			// writing stores !value. For example, switching the item on saves deleteOnPhoneOnly as
			// false.
			deleteOnPhoneBinding = newBinding(new AccountValueReader<AccountPreferences>() {
				@Override
				public Object getAccountValue(AccountPreferences preferences) {
					return !preferences.deleteOnPhoneOnly;
				}
			}, new AccountValueWriter<AccountPreferences>() {
				@Override
				public void setAccountValue(AccountPreferences preferences, Object value) {
					preferences.deleteOnPhoneOnly = !(Boolean) value;
				}
			}, onOffFormatter);
			deleteWhenRemovedBinding = newBinding(new AccountValueReader<AccountPreferences>() {
				@Override
				public Object getAccountValue(AccountPreferences preferences) {
					return preferences.deleteOnPhoneWhenRemovedOnServer;
				}
			}, new AccountValueWriter<AccountPreferences>() {
				@Override
				public void setAccountValue(AccountPreferences preferences, Object value) {
					preferences.deleteOnPhoneWhenRemovedOnServer = (Boolean) value;
				}
			}, onOffFormatter);
			saveSentBinding = newBinding(new AccountValueReader<AccountPreferences>() {
				@Override
				public Object getAccountValue(AccountPreferences preferences) {
					return preferences.saveSentOnPhone;
				}
			}, new AccountValueWriter<AccountPreferences>() {
				@Override
				public void setAccountValue(AccountPreferences preferences, Object value) {
					preferences.saveSentOnPhone = (Boolean) value;
				}
			}, onOffFormatter);
			spamAutoMoveBinding = newBinding(new AccountValueReader<AccountPreferences>() {
				@Override
				public Object getAccountValue(AccountPreferences preferences) {
					return preferences.spamAutoMove;
				}
			}, new AccountValueWriter<AccountPreferences>() {
				@Override
				public void setAccountValue(AccountPreferences preferences, Object value) {
					preferences.spamAutoMove = (Boolean) value;
				}
			}, yesNoFormatter);
			deliveryReportBinding = newBinding(new AccountValueReader<AccountPreferences>() {
				@Override
				public Object getAccountValue(AccountPreferences preferences) {
					return preferences.requestDeliveryReport;
				}
			}, new AccountValueWriter<AccountPreferences>() {
				@Override
				public void setAccountValue(AccountPreferences preferences, Object value) {
					preferences.requestDeliveryReport = (Boolean) value;
				}
			}, onOffFormatter);
			readReceiptBinding = newBinding(new AccountValueReader<AccountPreferences>() {
				@Override
				public Object getAccountValue(AccountPreferences preferences) {
					return preferences.requestReadReceipt;
				}
			}, new AccountValueWriter<AccountPreferences>() {
				@Override
				public void setAccountValue(AccountPreferences preferences, Object value) {
					preferences.requestReadReceipt = (Boolean) value;
				}
			}, onOffFormatter);
			// Global-only setting: it has no account reader or writer, so it is attached with
			// bindGlobalPreference and stored in preferences.showSentHavingReports.
			showReportsBinding = newStateBinding(new PreferenceReader<Preferences>() {
				@Override
				public Object get(Preferences preferences) {
					return preferences.showSentHavingReports;
				}
			}, new PreferenceWriter<Preferences>() {
				@Override
				public void set(Preferences preferences, Object value) {
					preferences.showSentHavingReports = (Boolean) value;
				}
			}, onOffFormatter);

			// This item carries no value: the reader yields null and the summarizer returns null.
			// It exists to open the per-account crypto screen.
			cryptoSettingsBinding.accountValueReader = new AccountValueReader<AccountPreferences>() {
				@Override
				public Object getAccountValue(AccountPreferences preferences) {
					return null;
				}
			};
			cryptoSettingsBinding.accountValueWriter = new AccountValueWriter<AccountPreferences>() {
				@Override
				public void setAccountValue(AccountPreferences preferences, Object value) {
					System.nanoTime();
				}
			};
			// Passes the account email as the "Email" extra and does not call callback, so no
			// value is written back through the binding.
			cryptoSettingsBinding.accountChangeHandler = new AccountValueChanger<String>() {
				@Override
				public void changeAccountValue(String key, String email, Object currentValue, ValueCallback2 callback) {
					Bundle bundle = new Bundle();
					bundle.putString("Email", email);
					AndroidUtils.startActivityWithExtras(getContext(), CryptoPreferencesActivity.class, bundle);
				}
			};
			cryptoSettingsBinding.valueSummarizer = new ValueSummarizer() {
				@Override
				public String summarize(Object value) {
					return null;
				}
			};

			// The global mode is in preferences.cryptoMode and the per-account mode in
			// AccountPreferences.cryptoMode; both writers cast through castUnchecked to
			// EncryptionMode.
			cryptoModeBinding.valueReader = new PreferenceReader<Preferences>() {
				@Override
				public Object get(Preferences preferences) {
					return preferences.cryptoMode;
				}
			};
			cryptoModeBinding.valueWriter = new PreferenceWriter<Preferences>() {
				@Override
				public void set(Preferences preferences, Object value) {
					preferences.cryptoMode = (EncryptionMode) AndroidUtils.castUnchecked(value);
				}
			};
			cryptoModeBinding.accountValueReader = new AccountValueReader<AccountPreferences>() {
				@Override
				public Object getAccountValue(AccountPreferences preferences) {
					return preferences.cryptoMode;
				}
			};
			cryptoModeBinding.accountValueWriter = new AccountValueWriter<AccountPreferences>() {
				@Override
				public void setAccountValue(AccountPreferences preferences, Object value) {
					preferences.cryptoMode = (EncryptionMode) AndroidUtils.castUnchecked(value);
				}
			};
			cryptoModeBinding.valueSummarizer = new ValueSummarizer() {
				@Override
				public String summarize(Object value) {
					return AppUtils.cryptoModeLabel((EncryptionMode) value);
				}
			};
			// The global default has no "none" choice; accounts may also opt out.
			cryptoModeBinding.singleAccountChangeHandler = createCryptoChoice(EncryptionMode.SMIME, EncryptionMode.PGP_MIME, EncryptionMode.PGP_INLINE);
			cryptoModeBinding.accountChangeHandler = createCryptoChoice(EncryptionMode.NONE, EncryptionMode.SMIME, EncryptionMode.PGP_MIME,
					EncryptionMode.PGP_INLINE);

			encryptByDefaultBinding = newBinding(new AccountValueReader<AccountPreferences>() {
				@Override
				public Object getAccountValue(AccountPreferences preferences) {
					return preferences.encryptByDefault;
				}
			}, new AccountValueWriter<AccountPreferences>() {
				@Override
				public void setAccountValue(AccountPreferences preferences, Object value) {
					preferences.encryptByDefault = (Boolean) value;
				}
			}, onOffFormatter);
			signByDefaultBinding = newBinding(new AccountValueReader<AccountPreferences>() {
				@Override
				public Object getAccountValue(AccountPreferences preferences) {
					return preferences.signByDefault;
				}
			}, new AccountValueWriter<AccountPreferences>() {
				@Override
				public void setAccountValue(AccountPreferences preferences, Object value) {
					preferences.signByDefault = (Boolean) value;
				}
			}, onOffFormatter);
		}

		/**
		 * Fills only the account-side reader and writer plus the summarizer and changer; the
		 * global reader and writer stay unset.
		 */
		private AccountPreferencesRepository newBindingWithChanger(AccountValueReader reader, AccountValueWriter writer, ValueSummarizer formatter,
				AccountValueChanger changer) {
			AccountPreferencesRepository b = new AccountPreferencesRepository();
			b.accountValueReader = reader;
			b.accountValueWriter = writer;
			b.accountChangeHandler = changer;
			b.valueSummarizer = formatter;
			return b;
		}

		/**
		 * Each folder binding gets a changer that stores the callback and opens the folder screen
		 * with its own request code, so onActivityResult can accept the reply.
		 */
		private AccountValueChanger folderPickerFor(final int requestCode) {
			return new AccountValueChanger<String>() {
				@Override
				public void changeAccountValue(String key, String email, Object currentValue, ValueCallback2 callback) {
					openFolderPicker(email, requestCode, callback);
				}
			};
		}

		/**
		 * The changer shows the address filter dialog titled with the preference key; only the
		 * positive button reports the text.
		 */
		private AccountPreferencesRepository simpleBinding(AccountValueReader reader, AccountValueWriter writer) {
			return newBindingWithChanger(reader, writer, new ValueSummarizer() {
				@Override
				public String summarize(Object value) {
					return firstNonEmpty((String) value, defaultTag);
				}
			}, new AccountValueChanger<String>() {
				@Override
				public void changeAccountValue(String key, String email, Object currentValue, final ValueCallback2 callback) {
					final AutoCompleteDialog dialog = createFilterDialog(key, (String) currentValue);
					dialog.setPositiveListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							callback.onValue(dialog.getText());
						}
					});
					dialog.showDialog();
				}
			});
		}

		/**
		 * Global counterpart of newBinding: only the Preferences-level reader and writer are set,
		 * with no account changer.
		 */
		private AccountPreferencesRepository newStateBinding(PreferenceReader reader, PreferenceWriter writer, ValueSummarizer formatter) {
			AccountPreferencesRepository b = new AccountPreferencesRepository();
			b.valueReader = reader;
			b.valueWriter = writer;
			b.valueSummarizer = formatter;
			return b;
		}

		/**
		 * Account-only binding with no custom changer.
		 */
		private AccountPreferencesRepository newBinding(AccountValueReader reader, AccountValueWriter writer, ValueSummarizer formatter) {
			AccountPreferencesRepository b = new AccountPreferencesRepository();
			b.accountValueReader = reader;
			b.accountValueWriter = writer;
			b.valueSummarizer = formatter;
			return b;
		}
	}

	/**
	 * Holds every item created by setupPreferences. The fields are null until then, and identity
	 * comparisons in onClick and isAccountHidden rely on these references.
	 */
	static class SettingItems {
		public PreferenceItem notifyOnce;
		public PreferenceItem autoCc;
		public PreferenceItem subjectInNotification;
		public PreferenceItem autoBcc;
		public PreferenceItem bodyInNotification;
		public PreferenceItem replyTo;
		public PreferenceItem conversationMode;
		public PreferenceItem personalName;
		public PreferenceItem quickResponses;
		public PreferenceItem deliveryReport;
		public PreferenceItem splitInLandscape;
		public PreferenceItem readReceipt;
		public PreferenceItem splitInPortrait;
		public PreferenceItem trashFolder;
		public PreferenceItem textMode;
		public PreferenceItem draftsFolder;
		public PreferenceItem notificationIcon;
		public PreferenceItem sentFolder;
		public PreferenceItem primaryExtension;
		public PreferenceItem archiveFolder;
		public PreferenceItem secondaryExtension;
		public PreferenceItem composeAccount;
		public PreferenceItem notificationRules;
		public PreferenceItem spamAutoMove;
		public PreferenceItem notificationActions;
		public PreferenceItem saveSentOnPhone;
		public PreferenceItem connectionRules;
		public PreferenceItem deleteOnServer;
		public PreferenceItem filteringRules;
		public PreferenceItem deleteWhenRemovedOnServer;
		public PreferenceItem disableCertsCheck;
		public PreferenceItem spamFolder;
		public PreferenceItem language;
		public PreferenceItem logging;
		public PreferenceItem style;
		public PreferenceItem oldCheckboxes;
		public PreferenceItem swipe;
		public PreferenceItem avatarMode;
		public PreferenceItem groupingByDate;
		public PreferenceItem navigationDrawerOnOpen;
		public PreferenceItem spamSection;
		public PreferenceItem backTwiceToExit;
		public PreferenceItem getItFree;
		public PreferenceItem cryptoAccountSettings;
		public PreferenceItem purchase;
		public PreferenceItem cryptoMode;
		public PreferenceItem spamBlacklist;
		public PreferenceItem encryptByDefault;
		public PreferenceItem aboutSpam;
		public PreferenceItem signByDefault;
		public PreferenceItem spamPluginEnabled;
		public PreferenceItem cryptoSettings;
		public PreferenceItem fontSize;
		public PreferenceItem spamStorageError;
		public PreferenceItem itemClasses;
		public PreferenceItem messageTextSize;
		public PreferenceItem mobileView;
		public PreferenceItem itemClassesExcluded;
		public PreferenceItem combinedInbox;
		public PreferenceItem expandReceivers;
		public PreferenceItem trustedSenders;
		public PreferenceItem defaultAccount;
		public PreferenceItem mailingListBar;
		public PreferenceItem rulesLogging;
		public PreferenceItem signature;
		public PreferenceItem snippets;
		public PreferenceItem highlightSelected;
		public PreferenceItem deleteOptionsPrompt;
		public PreferenceItem composeDividers;
		public PreferenceItem newNavigationMode;
		public PreferenceItem confirmDelete;
		public PreferenceItem alwaysShowTime;
		public PreferenceItem navigationDrawer;
		public PreferenceItem confirmSend;
		public PreferenceItem messagesListSection;
		public PreferenceItem expandAccountsSection;
		public PreferenceItem autoSaveDrafts;
		public PreferenceItem messageViewSection;
		public PreferenceItem fab;
		public PreferenceItem webImages;
		public PreferenceItem composeColor;
		public PreferenceItem resetFolders;
		public PreferenceItem identities;
		public PreferenceItem sentHavingReports;
		public PreferenceItem integration;
		public PreferenceItem localhost;
		public PreferenceItem sentInConversations;
		public PreferenceItem linkify;
		public PreferenceItem compactDatabase;
		public PreferenceItem sPenDevice;
		public PreferenceItem printing;
		public PreferenceItem sendDiagnostics;
		public PreferenceItem settingsReport;
		public PreferenceItem saneBox;
		public PreferenceItem theme;
		public PreferenceItem supportSection;
		public PreferenceItem notificationSound;
		public PreferenceItem preloadAndIndex;
		public PreferenceItem support;
		public PreferenceItem invertMailColors;
		public PreferenceItem attachmentsPreload;
		public PreferenceItem feedback;
		public PreferenceItem undoSentInterval;
		public PreferenceItem draftsSettings;
		public PreferenceItem hideZoomButtons;
		public PreferenceItem canUndoSent;
		public PreferenceItem contentCleanup;
		public PreferenceItem volumeNavigation;
		public PreferenceItem manageAccounts;
		public PreferenceItem pop3Preview;
		public PreferenceItem cryptoSection;
		public PreferenceItem afterDeleteGoto;
		public PreferenceItem cryptoBar;
		public PreferenceItem exportData;
		public PreferenceItem ignoreEncryption;
		public PreferenceItem importData;
		public PreferenceItem fastScroll;
		public PreferenceItem lock;
		public PreferenceItem licenseSection;
		public PreferenceItem licenseStatus;
		public PreferenceItem systemNotificationSettings;
		public PreferenceItem separateNotifications;
		public PreferenceItem contactGroups;
	}

	/**
	 * Reusable chooser over an account list, bound to one item. Subclasses supply currentValue and
	 * storeValue, which decide where the choice lives. bindItem must come before attachClick and
	 * refreshSummary, because both use the bound item.
	 */
	abstract class ChoicePreference {
		private PreferenceItem item;
		private boolean multiSelect;
		private boolean allowEmpty;

		/**
		 * Rebuilds the list on each open, so added or removed accounts show up. multiSelect and
		 * allowEmpty map to buildAccountList's allAccounts and emailsOnly parameters.
		 */
		private void showChoicesDialog() {
			List list = buildAccountList(multiSelect, allowEmpty);
			FolderChooser.show(getContext(), list, currentValue(), new FolderPickListener() {
				@Override
				public void onSelected(String value) {
					saveChoice(value);
				}
			});
		}

		/**
		 * The survey notice takes priority, then null shows not-set, otherwise the account display
		 * name; "" + turns a null display name into the text "null".
		 */
		private void refreshSummary() {
			if (!isSurveyPassedFlag() && !preferences.isSurveyPassed) {
				item.setSummary(Strings.surveyRequired());
			} else if (currentValue() == null) {
				item.setSummary(Strings.notSet());
			} else {
				item.setSummary("" + AccountHelper.getDisplayName(currentValue()));
			}
		}

		/**
		 * Clicking goes through runIfSurveyPassed, so before the survey is passed only the survey
		 * prompt appears.
		 */
		public void attachClick() {
			item.setCallback(new PreferenceClickListener() {
				@Override
				public void onClick(PreferenceItem value) {
					Runnable r = new Runnable() {
						@Override
						public void run() {
							showChoicesDialog();
						}
					};
					runIfSurveyPassed(r);
				}
			});
		}

		/**
		 * Stores through the subclass, saves the shared preferences and refreshes every summary,
		 * including this item's.
		 */
		protected void saveChoice(String newValue) {
			storeValue(newValue);
			preferences.save();
			refresh();
		}

		/**
		 * Only stores the settings; it does not attach the click or set a summary.
		 */
		public void bindItem(PreferenceItem item, boolean multiSelect, boolean allowEmpty) {
			this.item = item;
			this.multiSelect = multiSelect;
			this.allowEmpty = allowEmpty;
		}

		/**
		 * Returns the stored account string, or null when none is set.
		 */
		protected abstract String currentValue();

		protected abstract void storeValue(String value);
	}

	/**
	 * Path and display name of a chosen folder, passed between the folder bindings,
	 * onActivityResult and the summarizers; either field may be null or empty.
	 */
	private static class FolderSelection {
		public String folderPath;
		public String folderName;

		public FolderSelection(String folderPath, String folderName) {
			this.folderPath = folderPath;
			this.folderName = folderName;
		}
	}
}
