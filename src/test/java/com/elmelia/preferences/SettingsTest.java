package com.elmelia.preferences;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.ProtocolNames;
import com.elmelia.RuleAction;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.CryptoSettingsActivity;
import com.elmelia.activity.EditorActivity;
import com.elmelia.activity.ItemClassesActivity;
import com.elmelia.activity.account.IdentitiesListActivity;
import com.elmelia.activity.messageslist.ActionLabels;
import com.elmelia.activity.messageslist.MessageListTheme;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.activity.theme.ThemesActivity;
import com.elmelia.ews.EwsPreferences;
import com.elmelia.library.R;
import com.elmelia.models.AccountModel;
import com.elmelia.models.AccountStore;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.utils.AppUtils;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.HtmlUtils;
import com.jalnetor.logging.LoggingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The main settings screen (GlobalPreferencesActivity, the list SettingsScreenBase builds) and the
 * screens its rows open, as a user walks them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class SettingsTest {
	static final String EMAIL = "carol@example.com";

	@Before
	public void addAccount() {
		addImapAccount();
	}

	@After
	public void removeAccount() {
		removeImapAccount();
	}

	/**
	 * Main settings is reached from an account's screens, so one account is there, as setup saves it.
	 */
	public static void addImapAccount() {
		for (AccountStore store : stores()) {
			AccountModel account = new AccountModel();
			account.email = EMAIL;
			ProviderSettings in = new ProviderSettings();
			in.protocol = ProtocolNames.PROTOCOL_IMAP;
			in.host = "127.0.0.1";
			in.username = EMAIL;
			ProviderSettings out = new ProviderSettings();
			out.protocol = ProtocolNames.PROTOCOL_SMTP;
			out.host = "127.0.0.1";
			out.username = EMAIL;
			store.addAccount(account, in, out);
		}
	}

	public static void removeImapAccount() {
		for (AccountStore store : stores()) {
			store.removeAccount(store.getAccountByEmail(EMAIL));
		}
	}

	/**
	 * The app's store and the one AccountHelper and AppUtils keep in static fields: the latter is the
	 * store of the JVM's first test, as Robolectric keeps statics between tests.
	 */
	private static Set<AccountStore> stores() {
		return new HashSet<>(Arrays.asList(DependencyLocator.getInstance3(AccountStore.class), AppUtils.getModels()));
	}

	@Test
	public void everyRowThatOpensAScreenOpensOneInTheManifestAndItsOwnScreensBuild() {
		Activity settings = open(new Intent(RuntimeEnvironment.getApplication(), GlobalPreferencesActivity.class));
		ListView list = find(settings.getWindow().getDecorView(), ListView.class);
		List<Object> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getItem(i));
		}
		Map<String, Intent> started = new HashMap<>();
		for (Object row : rows) {
			// A per-account row opens its account list in place; back returns to the main list.
			if (position(list, row) < 0) {
				settings.onBackPressed();
			}
			int at = position(list, row);
			list.setSelection(at);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			NavDrawerTest.tap(list.getChildAt(at - list.getFirstVisiblePosition()));
			Intent next;
			while ((next = shadowOf(settings).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && next.getComponent().getPackageName().equals(settings.getPackageName())) {
					assertNotNull(next.getComponent() + " is not in the manifest", settings.getPackageManager().resolveActivity(next, 0));
					started.put(next.getComponent().getClassName(), next);
				}
			}
		}
		for (Class<?> screen : new Class<?>[] { ThemesActivity.class, StyleSettingsActivity.class, LockPreferencesActivity.class,
				SwipeSettingsActivity.class, NotificationActionsSettingsActivity.class, CryptoSettingsActivity.class, IdentitiesListActivity.class,
				DraftsPreferencesActivity.class, AttachmentsPreloadPreferencesActivity.class, ContentCleanupPreferencesActivity.class,
				PreloadAndIndexPreferencesActivity.class, LoggingActivity.class }) {
			assertNotNull(screen.getSimpleName() + " not opened", started.get(screen.getName()));
			assertEquals(screen, open(started.get(screen.getName())).getClass());
		}
	}

	@Test
	public void draftsSettingsRowShowsItsWords() {
		// The last row of a section (before Filtering's header) shows its words, as the others do.
		Activity settings = open(new Intent(RuntimeEnvironment.getApplication(), GlobalPreferencesActivity.class));
		ListView list = find(settings.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (Strings.draftsSettings().equals(((PreferenceItem) list.getAdapter().getItem(i)).getKey())) {
				list.setSelection(i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		TextView words = findText(list, Strings.draftsSettings());
		assertTrue("Drafts settings is not on the screen", words != null && words.isShown() && words.getHeight() > 0);
	}

	@Test
	public void textSizeChosenInStyleIsStoredAndResizesTheList() {
		Activity style = openRow(Strings.style());
		assertEquals(StyleSettingsActivity.class, style.getClass());
		ListView preview = style.findViewById(R.id.list);
		float before = senderTextSize(preview);

		// The font size tab is open at start: its last button makes the text larger.
		ViewGroup container = style.findViewById(R.id.controls_container);
		ViewGroup sizeRow = (ViewGroup) container.getChildAt(2);
		NavDrawerTest.tap(sizeRow.getChildAt(sizeRow.getChildCount() - 1));

		assertEquals(1, Preferences.getCurrent().sizeMode);
		assertEquals(22, MessageListTheme.getLightTheme().itemTheme.titleSize);
		assertTrue(senderTextSize(preview) > before);
		PreferencesDao dao = DependencyLocator.getInstance3(PreferencesDao.class);
		await(() -> dao.load().sizeMode == 1);

		// The new messages tab's colour button opens the colour picker, a screen of the manifest;
		// the swatch touched there is the subject colour stored.
		// (A spacer stands between two buttons: the third tab and the third button are child 4.)
		NavDrawerTest.tap(((ViewGroup) container.getChildAt(3)).getChildAt(4));
		NavDrawerTest.tap(((ViewGroup) container.getChildAt(2)).getChildAt(4));
		Intent next = shadowOf(style).getNextStartedActivity();
		assertNotNull("the colour button started nothing", next);
		assertNotNull(next.getComponent() + " is not in the manifest", style.getPackageManager().resolveActivity(next, 0));
		Activity picker = open(next);
		NavDrawerTest.tap(((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(5));
		assertTrue(picker.isFinishing());
		shadowOf(style).receiveResult(next, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(android.graphics.Color.RED, Preferences.getCurrent().subjectColor);
		await(() -> dao.load().subjectColor == android.graphics.Color.RED);
	}

	@Test
	public void swipeSlotTouchedShowsTheActionsBesideItAndKeepsTheOneChosen() {
		Activity swipe = openRow(Strings.swipe());
		assertEquals(SwipeSettingsActivity.class, swipe.getClass());
		View root = swipe.getWindow().getDecorView();
		String delete = ActionLabels.getActionLabel(RuleAction.Delete);
		// Before a slot is touched no action is on the screen to touch.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(findText(root, delete).isShown());

		// The second slot (slot1 with the check boxes on the left, as at start): the actions show
		// below it, their arrow pointing at it.
		View slot = ((ViewGroup) swipe.findViewById(R.id.slots)).getChildAt(1);
		NavDrawerTest.tap(slot);
		View arrow = swipe.findViewById(R.id.options_indicator);
		assertTrue(arrow.isShown());
		int[] at = new int[2];
		slot.getLocationOnScreen(at);
		int slotLeft = at[0];
		int slotBottom = at[1] + slot.getHeight();
		arrow.getLocationOnScreen(at);
		float arrowMiddle = at[0] + arrow.getWidth() / 2f;
		assertTrue(arrowMiddle > slotLeft && arrowMiddle < slotLeft + slot.getWidth() && at[1] >= slotBottom);

		NavDrawerTest.tap(findText(root, delete));
		assertFalse(arrow.isShown());
		assertEquals(RuleAction.Delete, Preferences.getCurrent().slot1);
		PreferencesDao dao = DependencyLocator.getInstance3(PreferencesDao.class);
		await(() -> dao.load().slot1 == RuleAction.Delete);
	}

	@Test
	public void cleanupDaysBelowOneOrEmptyAreRefused() {
		Activity cleanup = openRow(Strings.contentCleanup());
		assertEquals(ContentCleanupPreferencesActivity.class, cleanup.getClass());
		EditText days = cleanup.findViewById(R.id.days_to_keep_content);

		for (String bad : new String[] { "0", "" }) {
			days.setText(bad);
			assertNotNull(bad, days.getCompoundDrawables()[2]);
			cleanup.onBackPressed();
			assertFalse(bad, cleanup.isFinishing());
			assertEquals(30, Preferences.getCurrent().daysToKeepContent);
		}

		days.setText("7");
		assertNull(days.getCompoundDrawables()[2]);
		cleanup.onBackPressed();
		assertTrue(cleanup.isFinishing());
		assertEquals(7, Preferences.getCurrent().daysToKeepContent);
	}

	@Test
	public void cleanupDaysSetOnItsScreenAreKeptWhenBoxesAreTickedOnReturn() {
		ActivityController<GlobalPreferencesActivity> controller = Robolectric.buildActivity(GlobalPreferencesActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GlobalPreferencesActivity.class)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Activity settings = controller.get();
		boolean confirmDelete = Preferences.getCurrent().confirmDelete;
		boolean sentHavingReports = Preferences.getCurrent().showSentHavingReports;

		// Content cleanup opens over the list: 7 days typed there are stored on Back.
		Activity cleanup = openRow(settings, Strings.contentCleanup());
		controller.pause().stop();
		((EditText) cleanup.findViewById(R.id.days_to_keep_content)).setText("7");
		cleanup.onBackPressed();
		assertTrue(cleanup.isFinishing());
		assertEquals(7, Preferences.getCurrent().daysToKeepContent);
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();

		// Back on the list, Confirm delete's box and Show sent having reports' box are ticked: each
		// is stored and the 7 days stay.
		ListView list = find(settings.getWindow().getDecorView(), ListView.class);
		NavDrawerTest.tap(find(shownRow(list, Strings.confirmDelete()), CompoundButton.class));
		assertEquals(!confirmDelete, Preferences.getCurrent().confirmDelete);
		assertEquals(7, Preferences.getCurrent().daysToKeepContent);
		NavDrawerTest.tap(find(shownRow(list, Strings.sentHavingReports()), CompoundButton.class));
		assertEquals(!sentHavingReports, Preferences.getCurrent().showSentHavingReports);
		assertEquals(!confirmDelete, Preferences.getCurrent().confirmDelete);
		assertEquals(7, Preferences.getCurrent().daysToKeepContent);
		PreferencesDao dao = DependencyLocator.getInstance3(PreferencesDao.class);
		await(() -> dao.load().daysToKeepContent == 7 && dao.load().confirmDelete == !confirmDelete
				&& dao.load().showSentHavingReports == !sentHavingReports);
	}

	@Test
	public void checkIntervalZeroOrEmptyIsRefused() {
		for (String bad : new String[] { "0", "" }) {
			Activity screen = openConnectionManagement();
			((EditText) screen.findViewById(R.id.check_mail_interval_xxx)).setText(bad);
			assertEquals(bad, View.VISIBLE, screen.findViewById(R.id.error).getVisibility());
			screen.onBackPressed();
			assertNull(bad, shadowOf(screen).getResultIntent());
		}
		Activity screen = openConnectionManagement();
		((EditText) screen.findViewById(R.id.check_mail_interval_xxx)).setText("20");
		assertEquals(View.GONE, screen.findViewById(R.id.error).getVisibility());
		screen.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(20, shadowOf(screen).getResultIntent().getIntExtra("CheckMailInterval", 0));
	}

	@Test
	public void checkIntervalStartsAtFifteenAndKeepsTheTypedValueWhenTheModeChanges() {
		Activity screen = openConnectionManagement();
		EditText interval = screen.findViewById(R.id.check_mail_interval_xxx);
		assertEquals("15", interval.getText().toString());
		interval.setText("20");
		NavDrawerTest.tap(screen.findViewById(R.id.radio12));
		screen.onBackPressed();
		assertEquals(20, shadowOf(screen).getResultIntent().getIntExtra("CheckMailInterval", 0));
	}

	@Test
	public void defaultSignatureEditedInTheEditorIsKept() {
		// Signature opens its list in place (all accounts, then each account); the first opens the editor.
		Activity settings = open(new Intent(RuntimeEnvironment.getApplication(), GlobalPreferencesActivity.class));
		clickRow(settings, Strings.signature());
		Activity editor = openRow(settings, Strings.sharedPreferenceKey());
		find(editor.getWindow().getDecorView(), EditText.class).setText("Best, Carol");
		editor.onBackPressed();
		assertTrue(editor.isFinishing());
		assertEquals("Best, Carol", HtmlUtils.htmlToPlainText(Preferences.getCurrent().defaultSignature).trim());
	}

	@Test
	public void signatureTypedBeforeTheScreenTurnsIsKept() {
		Activity settings = open(new Intent(RuntimeEnvironment.getApplication(), GlobalPreferencesActivity.class));
		clickRow(settings, Strings.signature());
		clickRow(settings, Strings.sharedPreferenceKey());
		ActivityController<EditorActivity> editor = Robolectric.buildActivity(EditorActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
		find(editor.get().getWindow().getDecorView(), EditText.class).setText("Best, Carol");
		// The screen turns: the editor is built again and stays open with the text typed.
		editor.recreate();
		assertFalse(editor.get().isFinishing());
		editor.get().onBackPressed();
		assertEquals("Best, Carol", HtmlUtils.htmlToPlainText(Preferences.getCurrent().defaultSignature).trim());
	}

	/**
	 * As an account's settings open it (ConnectionManagementActivity.start).
	 */
	private static Activity openConnectionManagement() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectionManagementActivity.class);
		intent.putExtra("Email", EMAIL);
		return open(intent);
	}

	@Test
	public void choosingDarkThemeRestylesScreensOpenedAfter() {
		Activity settings = open(new Intent(RuntimeEnvironment.getApplication(), GlobalPreferencesActivity.class));
		assertFalse(ThemeHelper.isDarkTheme(settings));
		Activity themes = openRow(settings, Strings.theme());
		assertEquals(ThemesActivity.class, themes.getClass());

		// The Mode tab is shown first; the user picks the dark mode there.
		View root = themes.getWindow().getDecorView();
		TextView dark = findText(root, "Dark");
		NavDrawerTest.tap(dark);

		assertEquals(2, Preferences.getCurrent().theme);
		assertNotNull(dark.getCompoundDrawables()[2]);
		assertNull(findText(root, "Light").getCompoundDrawables()[2]);
		Activity again = open(new Intent(RuntimeEnvironment.getApplication(), GlobalPreferencesActivity.class));
		assertTrue(ThemeHelper.isDarkTheme(again));
		Activity lock = openRow(again, Strings.lock());
		assertTrue(ThemeHelper.isDarkTheme(lock));
	}

	@Test
	public void loggingScreenWritesTheChosenTags() {
		Activity logging = openRow(Strings.logging());
		// A tag chosen in Logcat tags is written while logging is on.
		assertFalse(Track.isEnabled("Rules"));
		NavDrawerTest.tap(findText(logging.getWindow().getDecorView(), "Logcat tags"));
		Dialog tags = ShadowDialog.getLatestDialog();
		ListView rows = tags.findViewById(R.id.list);
		NavDrawerTest.tap(PreloadAndIndexTest.scrollTo(rows, "Rules").findViewById(R.id.checkbox));
		NavDrawerTest.tap(tags.findViewById(R.id.ok_button));
		NavDrawerTest.tap(findText(logging.getWindow().getDecorView(), "Enable logging"));
		assertTrue(Track.isEnabled("Rules"));
	}

	@Test
	public void touchedRowOpensItsDialogAndSectionHeadersShowTheirWords() {
		Activity settings = open(new Intent(RuntimeEnvironment.getApplication(), GlobalPreferencesActivity.class));
		ListView list = find(settings.getWindow().getDecorView(), ListView.class);
		TextView header = shownRow(list, Strings.filtering()).findViewById(R.id.title);
		assertTrue(header.isShown() && header.getHeight() > 0);
		assertEquals(AndroidUtils.toUpperCase(Strings.filtering()), header.getText().toString());

		NavDrawerTest.tap(shownRow(list, Strings.localhost()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog != null && dialog.isShowing());
		find(dialog.getWindow().getDecorView(), EditText.class).setText("relay.example.org");
		NavDrawerTest.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		PreferencesDao dao = DependencyLocator.getInstance3(PreferencesDao.class);
		await(() -> "relay.example.org".equals(dao.load().localhost));
	}

	@Test
	public void deletingASelectedItemClassKeepsTheOthers() {
		List<String> before = EwsPreferences.getHiddenItemClasses();
		EwsPreferences.hideItemClass("IPM.Appointment%");
		EwsPreferences.hideItemClass("IPM.Task%");
		try {
			Activity screen = openRow(Strings.itemClasses());
			assertEquals(ItemClassesActivity.class, screen.getClass());
			// A long press selects the row; Delete in the selection's bar removes it alone.
			NavDrawerTest.press(findText(screen.getWindow().getDecorView(), "IPM.Task*"));
			View bar = screen.getWindow().getDecorView().findViewById(screen.getResources().getIdentifier("action_context_bar", "id", "android"));
			assertTrue(bar != null && bar.isShown());
			Menu menu = find(bar, ActionMenuView.class).getMenu();
			for (int i = 0; i < menu.size(); i++) {
				if (Strings.deleteTitle().equals(String.valueOf(menu.getItem(i).getTitle()))) {
					menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
				}
			}
			List<String> hidden = Preferences.getCurrent().itemClassesToHide;
			assertTrue(hidden.toString(), hidden.contains("IPM.Appointment%") && !hidden.contains("IPM.Task%") && !hidden.contains("IPM.Task*"));
			shadowOf(Looper.getMainLooper()).idle();
			assertNotNull(findText(screen.getWindow().getDecorView(), "IPM.Appointment*"));
			assertNull(findText(screen.getWindow().getDecorView(), "IPM.Task*"));
		} finally {
			EwsPreferences.setHiddenItemClasses(before);
		}
	}

	/**
	 * The list's row of the item with the key, scrolled onto the screen.
	 */
	public static View shownRow(ListView list, String key) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (key.equals(((PreferenceItem) list.getAdapter().getItem(i)).getKey())) {
				list.setSelection(i);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return list.getChildAt(i - list.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("No row " + key);
	}

	/**
	 * Opens main settings and clicks the row with the given title; returns the screen it started.
	 */
	public static Activity openRow(String title) {
		return openRow(open(new Intent(RuntimeEnvironment.getApplication(), GlobalPreferencesActivity.class)), title);
	}

	public static Activity openRow(Activity settings, String title) {
		clickRow(settings, title);
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertNotNull(title + " started nothing", next);
		return open(next);
	}

	private static void clickRow(Activity settings, String title) {
		NavDrawerTest.tap(shownRow(find(settings.getWindow().getDecorView(), ListView.class), title));
	}

	/**
	 * Builds the screen the intent names; it must come up without opening the error screen.
	 */
	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			Intent error = shadowOf(activity).peekNextStartedActivity();
			assertTrue(type.getSimpleName() + " failed: " + (error == null ? "" : error.getExtras()), error == null || !String.valueOf(error.getComponent()).contains("ErrorActivity"));
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static int position(ListView list, Object row) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == row) {
				return i;
			}
		}
		return -1;
	}

	private static float senderTextSize(ListView list) {
		View row = list.getAdapter().getView(0, null, list);
		return ((TextView) row.findViewById(R.id.sender)).getTextSize();
	}

	private static TextView findText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
