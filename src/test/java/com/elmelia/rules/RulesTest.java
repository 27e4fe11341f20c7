package com.elmelia.rules;

import static com.elmelia.activity.messageslist.NavDrawerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.AccountCreationHandler;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.library.R;
import com.elmelia.mail.MailAddressUtil;
import com.elmelia.models.AccountModel;
import com.elmelia.poc.MessageRecord;
import com.elmelia.providers.ProviderPair;
import com.elmelia.rules.view.RuleEditorActions;
import com.elmelia.rules.view.RuleEditorMatchBy;
import com.elmelia.rules.view.RulesListActivity;
import com.elmelia.utils.AppUtils;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.commons.dependency.DependencyLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.mail.Folder;
import javax.mail.Store;

/**
 * Mail filtering rules, from the started program with an IMAP account on GreenMail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class RulesTest {
	private static final String E = AccountSetupTest.EMAIL;
	private static final String PASSWORD = AccountSetupTest.PASSWORD;

	@org.junit.Rule
	public final MailServer mail = new MailServer();

	@Before
	@After
	public void forgetAccountStore() throws Exception {
		AccountSetupTest.forgetAccountStore();
	}

	@Test
	public void ruleIsCreatedListedEditedDeletedAndMovesMatchingMailAtCheck() throws Exception {
		addImapAccount();
		serverFolder("Archive").create(Folder.HOLDS_MESSAGES);

		// Create: the list's button and its name dialog; the new rule opens in the editor.
		Intent listIntent = new Intent().putExtra("RulesGroup", "MailFiltering").putExtra("Email", E);
		RulesListActivity list = Robolectric.buildActivity(RulesListActivity.class, listIntent).setup().visible().get();
		tap(list.findViewById(R.id.create));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		findEditText(dialog.getWindow().getDecorView()).setText("Offers");
		tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		shadowOf(Looper.getMainLooper()).idle();
		int ruleId = shadowOf(list).getNextStartedActivity().getIntExtra("RuleId", -1);

		// Edit: match by sender or by a typed subject (a second, empty subject row is removed again),
		// then move to Archive as the folder picker answers.
		Intent editIntent = new Intent().putExtra("RuleId", ruleId);
		ActivityController<RuleEditorMatchBy> matchBy = Robolectric.buildActivity(RuleEditorMatchBy.class, editIntent).setup().visible();
		View editor = matchBy.get().getWindow().getDecorView();
		clickAddSender(matchBy.get());
		findLastEditText(editor).setText("Deals <deals@shop.example>");
		List<View> views = new ArrayList<>();
		collect(editor, R.id.add_address, views);
		tap(views.get(0));
		tap(views.get(0));
		findEditText(editor).setText("Lunch");
		views.clear();
		collect(editor, R.id.remove, views);
		tap(views.get(1));
		matchBy.pause().stop().destroy();

		ActivityController<RuleEditorActions> actions = Robolectric.buildActivity(RuleEditorActions.class, editIntent).setup().visible();
		((CheckBox) actions.get().findViewById(R.id.move_checkbox)).setChecked(true);
		tap(actions.get().findViewById(R.id.move_target));
		shadowOf(actions.get()).receiveResult(shadowOf(actions.get()).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("Path", "Archive").putExtra("Name", "Archive"));
		actions.get().onBackPressed();

		// List: the screen shows it, and the stored row reads back as edited.
		list = Robolectric.buildActivity(RulesListActivity.class, listIntent).setup().get();
		ListView rows = list.findViewById(R.id.rules);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("Offers", ((Rule) rows.getAdapter().getItem(0)).name);
		Rule stored = DependencyLocator.getInstance3(RuleRepository.class).getAllRules().stream().filter(r -> r.id == ruleId).findFirst().get();
		assertEquals(List.of("Deals <deals@shop.example>"), stored.senders);
		assertEquals(List.of("Lunch"), stored.subject);
		assertEquals("Archive", stored.moveTargetPath);
		assertEquals(RuleGroup.MailFiltering, stored.group);
		assertEquals(E, stored.email);

		// New messages matching the sender or the subject are moved to Archive at the next check;
		// another one stays.
		GreenMailUtil.sendTextEmail(E, "deals@shop.example", "Today only", "50% off", mail.server.getSmtp().getServerSetup());
		GreenMailUtil.sendTextEmail(E, "friend@home.example", "Lunch", "At noon?", mail.server.getSmtp().getServerSetup());
		GreenMailUtil.sendTextEmail(E, "friend@home.example", "Photos", "From the trip", mail.server.getSmtp().getServerSetup());
		mail.server.waitForIncomingEmail(5000, 3);
		check();
		// The check ends with the sync; the moves it queued reach the server after.
		AccountSetupTest.await(() -> subjects("Archive").equals(List.of("Today only", "Lunch")) && subjects("INBOX").equals(List.of("Photos")));

		// Delete: the context menu's first item.
		list.onContextItemSelected(new RoboMenuItem(1) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
			}
		});
		assertEquals(0, rows.getAdapter().getCount());
		assertTrue(DependencyLocator.getInstance3(RuleService.class).getRulesForEmail(RuleGroup.MailFiltering, E).isEmpty());
	}

	/**
	 * With two rules listed, the second one's up control puts it first, on the screen and in the
	 * order the rules apply.
	 */
	@Test
	public void upControlPutsARuleBeforeTheOneAbove() throws Exception {
		addImapAccount();
		Intent listIntent = new Intent().putExtra("RulesGroup", "MailFiltering").putExtra("Email", E);
		RulesListActivity list = Robolectric.buildActivity(RulesListActivity.class, listIntent).setup().visible().get();
		for (String name : List.of("Offers", "Family")) {
			tap(list.findViewById(R.id.create));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			findEditText(dialog.getWindow().getDecorView()).setText(name);
			tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		}
		// Back from the editor that each new rule opened.
		list = Robolectric.buildActivity(RulesListActivity.class, listIntent).setup().visible().get();
		ListView rows = list.findViewById(R.id.rules);
		AccountSetupTest.await(() -> shownRule(rows, "2. Family") != null);

		tap(shownRule(rows, "2. Family").findViewById(R.id.up));
		AccountSetupTest.await(() -> shownRule(rows, "1. Family") != null && shownRule(rows, "2. Offers") != null);
		List<Rule> rules = new ArrayList<>(DependencyLocator.getInstance3(RuleService.class).getEnabledRulesForEmail(RuleGroup.MailFiltering, E));
		RuleUtils.sortRules(rules);
		assertEquals("Family", rules.get(0).name);
		assertEquals("Offers", rules.get(1).name);
	}

	/**
	 * With no account on the device, the settings' Mail filtering list opens empty.
	 */
	@Test
	public void filteringRulesListOpensEmptyWithoutAccounts() throws Exception {
		Intent listIntent = new Intent().putExtra("RulesGroup", "MailFiltering");
		RulesListActivity list = Robolectric.buildActivity(RulesListActivity.class, listIntent).setup().visible().get();
		assertEquals(View.VISIBLE, list.findViewById(R.id.list_is_empty).getVisibility());
		assertEquals(0, ((ListView) list.findViewById(R.id.rules)).getAdapter().getCount());
	}

	/**
	 * Nothing in the editors refuses an empty rule: one without conditions takes every message,
	 * one without a target folder moves none.
	 */
	@Test
	public void ruleWithoutConditionTakesEveryMessageAndRuleWithoutActionMovesNone() throws Exception {
		Rule noAction = RuleUtils.createRule("no action", RuleGroup.MailFiltering, E);
		noAction.setSenders(List.of("a@x.org"));
		noAction.save();
		List<MessageRecord> mail = List.of(record("a@x.org", "One"), record("b@y.org", "Two"));

		RuleResult<MessageRecord> r = RulesEngine.organizeMessages(E, "INBOX", mail, MessageAccessors.POC_ACCESSOR);
		assertEquals(0, r.moveGroups.size());
		assertEquals(mail, r.unmatchedMessages);

		Rule noCondition = RuleUtils.createRule("no condition", RuleGroup.MailFiltering, E);
		noCondition.moveTargetPath = "Archive";
		noCondition.priority = noAction.priority + 1;
		noCondition.save();
		r = RulesEngine.organizeMessages(E, "INBOX", mail, MessageAccessors.POC_ACCESSOR);
		assertEquals("Archive", r.moveGroups.get(0).name);
		assertEquals(mail, r.moveGroups.get(0).messages);
		assertTrue(r.unmatchedMessages.isEmpty());
	}

	@Test
	public void conditionsMatchWholeSubjectsWildcardsAndWrappedAddressesAnyOneSuffices() throws Exception {
		Rule rule = new Rule();
		rule.moveTargetPath = "Bills";
		rule.setSubject(List.of("*invoice*", "receipt"));
		rule.setSenders(List.of("Billing <BILLS@corp.example>"));
		rule.setRecipients(List.of("accounts@me.example"));

		MessageRecord wildcard = record("x@y.org", "Your INVOICE no. 7");
		MessageRecord whole = record("x@y.org", "Receipt");
		MessageRecord partOfSubject = record("x@y.org", "Your receipt");
		MessageRecord sender = record("\"Corp\" <bills@corp.example>", "Hello");
		MessageRecord recipient = record("x@y.org", "Hi");
		recipient.ccAddresses = new String[] { "Me <accounts@me.example>" };
		MessageRecord noSender = record(null, null);
		noSender.fromAddresses = null;

		RuleResult<MessageRecord> r = organize(List.of(rule), wildcard, whole, partOfSubject, sender, recipient, noSender);
		assertEquals(List.of(wildcard, whole, sender, recipient), r.moveGroups.get(0).messages);
		assertEquals(List.of(partOfSubject, noSender), r.unmatchedMessages);
	}

	@Test
	public void firstEnabledRuleInTimeWinsAndAMoveToTheCurrentFolderIsNone() throws Exception {
		Rule night = new Rule();
		night.priority = 3;
		night.moveTargetPath = "Night";
		night.isAnyTime = false;
		night.startTime = time(22, 0);
		night.endTime = time(6, 0);
		Rule weekend = new Rule();
		weekend.priority = 2;
		weekend.moveTargetPath = "Weekend";
		weekend.days.remove(Calendar.MONDAY);
		Rule stay = new Rule();
		stay.priority = 1;
		stay.moveTargetPath = "INBOX";
		stay.setSenders(List.of("boss@x.org"));
		stay.notificationIcon = 1;
		Rule disabled = RuleUtils.createRule("disabled", RuleGroup.MailFiltering, E);
		disabled.isDisabled = true;
		disabled.priority = 9;
		disabled.moveTargetPath = "Never";
		disabled.save();
		List<Rule> rules = new ArrayList<>(DependencyLocator.getInstance3(RuleService.class).getEnabledRulesForEmail(RuleGroup.MailFiltering, E));
		rules.addAll(List.of(stay, weekend, night));
		RuleUtils.sortRules(rules);
		assertEquals(List.of(night, weekend, stay), rules);

		MessageRecord boss = record("boss@x.org", "Plan");
		MessageRecord other = record("x@y.org", "News");
		RuleResult<MessageRecord> late = RulesEngine.organizeMessagesByRules(E, "INBOX", List.of(boss, other), rules, List.of(), monday(23, 30), MessageAccessors.POC_ACCESSOR);
		assertEquals("Night", late.moveGroups.get(0).name);
		assertEquals(List.of(boss, other), late.moveGroups.get(0).messages);

		RuleResult<MessageRecord> noon = RulesEngine.organizeMessagesByRules(E, "INBOX", List.of(boss, other), rules, List.of(), monday(12, 0), MessageAccessors.POC_ACCESSOR);
		assertTrue(noon.moveGroups.isEmpty());
		assertTrue(noon.scheduledNotifications.isEmpty());
		assertEquals(List.of(boss, other), noon.unmatchedMessages);

		Calendar sunday = monday(12, 0);
		sunday.add(Calendar.DAY_OF_MONTH, -1);
		RuleResult<MessageRecord> weekendResult = RulesEngine.organizeMessagesByRules(E, "INBOX", List.of(other), rules, List.of(), sunday, MessageAccessors.POC_ACCESSOR);
		assertEquals("Weekend", weekendResult.moveGroups.get(0).name);
	}

	private static RuleResult<MessageRecord> organize(List<Rule> rules, MessageRecord... messages) throws Exception {
		return RulesEngine.organizeMessagesByRules(E, "INBOX", List.of(messages), rules, List.of(), Calendar.getInstance(), MessageAccessors.POC_ACCESSOR);
	}

	private static MessageRecord record(String from, String subject) {
		MessageRecord r = new MessageRecord();
		r.fromAddresses = new String[] { from };
		r.subject = subject;
		return r;
	}

	private static java.util.Date time(int hours, int minutes) {
		return monday(hours, minutes).getTime();
	}

	private static Calendar monday(int hours, int minutes) {
		return new GregorianCalendar(2026, Calendar.DECEMBER, 14, hours, minutes);
	}

	/**
	 * What the account setup screen does once the server settings are validated.
	 */
	private void addImapAccount() {
		AccountModel account = new AccountModel();
		account.email = E;
		account.password = PASSWORD;
		ProviderPair pair = new ProviderPair();
		pair.incoming.protocol = "imap";
		pair.incoming.port = mail.server.getImap().getPort();
		pair.outgoing.protocol = "smtp";
		pair.outgoing.port = mail.server.getSmtp().getPort();
		for (com.elmelia.providers.ProviderSettings s : List.of(pair.incoming, pair.outgoing)) {
			s.host = "127.0.0.1";
			s.username = E;
			s.password = PASSWORD;
			s.loginTemplate = MailAddressUtil.getLoginTemplate(E, E);
		}
		new AccountCreationHandler(ServiceLocator.getMailboxModel(), ServiceLocator.getNotifier()).createAccount(account, pair);
	}

	/**
	 * The program's check of new mail, as pulling the message list down runs it for the account.
	 */
	static void check() {
		AtomicBoolean done = new AtomicBoolean();
		AppUtils.refreshAccountWith(E, () -> done.set(true));
		AccountSetupTest.await(done::get);
	}

	private Folder serverFolder(String name) throws Exception {
		Store store = mail.server.getImap().createStore();
		store.connect(E, PASSWORD);
		return store.getFolder(name);
	}

	/**
	 * The subjects in the server's folder; none while a message read is expunged meanwhile.
	 */
	private List<String> subjects(String folder) {
		List<String> result = new ArrayList<>();
		try {
			Folder f = serverFolder(folder);
			f.open(Folder.READ_ONLY);
			for (javax.mail.Message m : f.getMessages()) {
				if (!m.isSet(javax.mail.Flags.Flag.DELETED)) {
					result.add(m.getSubject());
				}
			}
			f.getStore().close();
		} catch (Exception e) {
			result.clear();
		}
		return result;
	}

	/**
	 * The list's row that reads this text, as the screen shows it, or null.
	 */
	private static View shownRule(ListView rows, String text) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (text.equals(((TextView) rows.getChildAt(i).findViewById(R.id.text)).getText().toString())) {
				return rows.getChildAt(i);
			}
		}
		return null;
	}

	private static void clickAddSender(Activity editor) {
		List<View> adds = new ArrayList<>();
		collect(editor.getWindow().getDecorView(), R.id.add_address, adds);
		tap(adds.get(1));
	}

	static EditText findEditText(View view) {
		List<View> found = new ArrayList<>();
		collect(view, -1, found);
		return (EditText) found.get(0);
	}

	private static EditText findLastEditText(View view) {
		List<View> found = new ArrayList<>();
		collect(view, -1, found);
		return (EditText) found.get(found.size() - 1);
	}

	/**
	 * Views with the id, or EditTexts when id is -1, in layout order.
	 */
	private static void collect(View view, int id, List<View> found) {
		if (id == -1 ? view instanceof EditText : view.getId() == id) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, found);
			}
		}
	}
}
