package com.elmelia.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elmelia.AccountUtils;
import com.elmelia.Strings;
import com.elmelia.activity.ManageAccountsActivity;
import com.elmelia.activity.messageslist.ListActionsTest;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.library.R;
import com.elmelia.models.AccountModel;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.providers.ProviderPair;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.RuleUtils;
import com.elmelia.utils.AppUtils;
import com.icegreen.greenmail.Managers;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.jalnetor.commons.toolbar.ToolbarItem;

import java.util.function.BooleanSupplier;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Accounts against GreenMail: the manual IMAP + SMTP setup screen validates what is typed and saves
 * the account; a wrong password or an empty field is refused; ManageAccountsActivity edits and deletes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
// The IMAP test goes first: the program keeps the first test's account store in static fields.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountSetupTest {
	public static final String EMAIL = "alice@example.com";
	public static final String PASSWORD = "secret";

	/**
	 * GreenMail on dynamic ports holding the test user; after the test the account is removed and
	 * the server stopped.
	 */
	public static class MailServer extends ExternalResource {
		public GreenMail server;
		private final ServerSetup[] setups;

		public MailServer() {
			this(ServerSetupTest.SMTP_POP3_IMAP);
		}

		public MailServer(ServerSetup[] setups) {
			this.setups = setups;
		}

		@Override
		protected void before() {
			server = new GreenMail(ServerSetup.dynamicPort(setups)) {
				/**
				 * Stopped, it keeps its ports (the account holds them), users and mail: started
				 * again, it comes back as it was.
				 */
				@Override
				public synchronized void stop() {
					for (int i = 0; i < config.length; i++) {
						if (services.containsKey(config[i].getProtocol())) {
							config[i] = config[i].port(services.get(config[i].getProtocol()).getPort());
						}
					}
					Managers kept = managers;
					super.stop();
					managers = kept;
				}
			};
			server.start();
			server.setUser(EMAIL, EMAIL, PASSWORD);
		}

		@Override
		protected void after() {
			removeAccount();
			server.stop();
		}
	}

	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void imapAccountIsValidatedSavedListedEditedAndDeleted() {
		addImapAccount(mail.server, EMAIL, PASSWORD);
		ProviderPair servers = AppUtils.getProviderSettings2(EMAIL);
		assertEquals("imap", servers.incoming.protocol);
		assertEquals("127.0.0.1", servers.incoming.host);
		assertEquals(mail.server.getImap().getPort(), servers.incoming.port);
		assertEquals(mail.server.getSmtp().getPort(), servers.outgoing.port);
		assertEquals(PASSWORD, servers.outgoing.password);

		Activity manage = Robolectric.buildActivity(ManageAccountsActivity.class).setup().get();
		ListView list = (ListView) ((ViewGroup) manage.findViewById(R.id.list_container)).getChildAt(0);
		idle();
		View row = list.getChildAt(list.getAdapter().getCount() - 1 - list.getFirstVisiblePosition());
		assertEquals(EMAIL, ((TextView) row.findViewById(R.id.name)).getText().toString());

		// Edit: the password changed on the server; the new one is typed, checked and stored.
		mail.server.getManagers().getUserManager().getUser(EMAIL).setPassword("secret2");
		chooseFromOverflow(row, Strings.editAccount());
		Activity edit = follow(manage);
		assertEquals(AccountManualSetupImapPop3Activity.class, edit.getClass());
		assertEquals("127.0.0.1", text(edit, R.id.incoming_host));
		setText(edit, R.id.incoming_password, "secret2");
		clickNext(edit);
		await(edit::isFinishing);
		assertEquals("secret2", AppUtils.getProviderSettings2(EMAIL).incoming.password);
		assertEquals("secret2", AppUtils.getProviderSettings2(EMAIL).outgoing.password);

		// Delete, confirmed; the last account gone with its own settings, the screen closes.
		AccountPreferences prefs = AccountPreferences.forEmail(EMAIL);
		prefs.accountNickname = "Work";
		prefs.save();
		chooseFromOverflow(row, Strings.deleteAccount());
		NavDrawerTest.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		idle();
		assertNull(ServiceLocator.getMailboxModel().getAccountByEmail(EMAIL));
		assertNull(AccountPreferences.forEmail(EMAIL).accountNickname);
		assertTrue(manage.isFinishing());
	}

	@Test
	public void wrongPasswordOrEmptyFieldIsRefusedAndNothingSaved() {
		Activity setup = openSetup(mail.server, R.id.imap_button, EMAIL, "wrong");
		clickNext(setup);
		// The check's progress dialog (no message) comes first; the error follows it.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !TextUtils.isEmpty(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(alert).getMessage().toString().startsWith(Strings.getCredentialsError()));
		assertFalse(setup.isFinishing());
		assertNull(ServiceLocator.getMailboxModel().getAccountByEmail(EMAIL));

		alert.dismiss();
		setText(setup, R.id.outgoing_host, "");
		clickNext(setup);
		alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertTrue(shadowOf(alert).getMessage().toString().endsWith(" - " + Strings.getRequiredWord().toUpperCase()));
		assertFalse(setup.isFinishing());
		assertNull(ServiceLocator.getMailboxModel().getAccountByEmail(EMAIL));
	}

	@Test
	public void pop3AccountAtAttKeepsItsConnectionRule() {
		String email = "alice@att.net";
		mail.server.setUser(email, email, PASSWORD);
		addAccount(mail.server, R.id.pop3_button, email, PASSWORD);
		com.elmelia.rules.Rule rule = RuleUtils.getDefaultRuleForEmail(RuleGroup.ConnectionManagement, email);
		AccountUtils.onAccountRemoved(ServiceLocator.getMailboxModel().getAccountByEmail(email));
		assertNotNull(rule);
		assertEquals(2, rule.connectionModeOnWifi);
		assertEquals(2, rule.connectionModeOn3G);
	}

	/**
	 * AccountHelper keeps the first container's account store in a static field, while each test
	 * starts the program with a new container in the same class loader: classes whose cases each set
	 * up accounts forget it before and after each case.
	 */
	public static void forgetAccountStore() throws Exception {
		java.lang.reflect.Field cached = com.elmelia.AccountHelper.class.getDeclaredField("accountModel");
		cached.setAccessible(true);
		cached.set(null, null);
	}

	/**
	 * The manual route as the wizard takes it: address and password, Manual setup, protocol chooser,
	 * IMAP (or POP3), the settings typed with this server's ports, Next; the screen closes with
	 * RESULT_OK once GreenMail accepted them.
	 */
	public static void addImapAccount(GreenMail server, String email, String password) {
		addAccount(server, R.id.imap_button, email, password);
	}

	public static void addAccount(GreenMail server, int protocolButton, String email, String password) {
		addAccount(Robolectric.buildActivity(AccountSetupActivity.class).setup().get(), server, protocolButton, email, password);
	}

	/**
	 * The same from the wizard's screen that the program started.
	 */
	public static void addAccount(Activity wizard, GreenMail server, int protocolButton, String email, String password) {
		Activity setup = openSetup(wizard, server, protocolButton, email, password);
		clickNext(setup);
		await(setup::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
		assertNotNull(ServiceLocator.getMailboxModel().getAccountByEmail(email));
	}

	/**
	 * The program caches some stores statically (e.g. AppUtils.getModels) for the whole JVM, so a
	 * later test would meet this test's account: each test leaves none behind.
	 */
	public static void removeAccount() {
		AccountModel account = ServiceLocator.getMailboxModel().getAccountByEmail(EMAIL);
		if (account != null) {
			AccountUtils.onAccountRemoved(account);
		}
	}

	static Activity openSetup(GreenMail server, int protocolButton, String email, String password) {
		return openSetup(Robolectric.buildActivity(AccountSetupActivity.class).setup().get(), server, protocolButton, email, password);
	}

	static Activity openSetup(Activity wizard, GreenMail server, int protocolButton, String email, String password) {
		setText(wizard, R.id.account_email, email);
		setText(wizard, R.id.account_password, password);
		NavDrawerTest.tap(wizard.findViewById(R.id.manual_button));
		Activity chooser = follow(wizard);
		NavDrawerTest.tap(chooser.findViewById(protocolButton));
		Activity setup = follow(chooser);
		assertEquals(AccountManualSetupImapPop3Activity.class, setup.getClass());
		assertEquals(email, text(setup, R.id.incoming_username));
		setText(setup, R.id.incoming_host, "127.0.0.1");
		setText(setup, R.id.incoming_port, String.valueOf((protocolButton == R.id.imap_button ? server.getImap() : server.getPop3()).getPort()));
		setText(setup, R.id.outgoing_host, "127.0.0.1");
		setText(setup, R.id.outgoing_port, String.valueOf(server.getSmtp().getPort()));
		tapScrolled(setup.findViewById(R.id.use_same_credentials));
		return setup;
	}

	static void clickNext(Activity activity) {
		// The Next button is the action view the action bar shows.
		idle();
		NavDrawerTest.tap(nextButton(activity.getWindow().getDecorView()));
		idle();
	}

	static void chooseFromOverflow(View row, String label) {
		NavDrawerTest.tap(row.findViewById(R.id.overflow_button));
		chooseFromPopup(label);
	}

	/**
	 * The item with the label in the popup menu shown last.
	 */
	public static void chooseFromPopup(String label) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) popup.getContentView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (label.equals(((ToolbarItem) items.getAdapter().getItem(i)).title.toString())) {
				NavDrawerTest.tap(items.getChildAt(i - items.getFirstVisiblePosition()));
				idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + label);
	}

	static Activity follow(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(activity.getClass().getName() + " started nothing", next);
		try {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * A finger drags the screen's scroll view, as far as needed, until the view's middle shows;
	 * then taps it.
	 */
	public static void tapScrolled(View view) {
		idle();
		View scroll = view;
		while (scroll != null && !(scroll instanceof ScrollView)) {
			scroll = scroll.getParent() instanceof View ? (View) scroll.getParent() : null;
		}
		for (int n = 0; scroll != null && n < 50 && !middleShown(view); n++) {
			int[] at = new int[2];
			scroll.getLocationInWindow(at);
			int[] mine = new int[2];
			view.getLocationInWindow(mine);
			boolean below = mine[1] + view.getHeight() / 2 > at[1] + scroll.getHeight() / 2;
			ListActionsTest.drag(scroll, !below);
		}
		NavDrawerTest.tap(view);
	}

	private static boolean middleShown(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		Rect shown = new Rect();
		return view.getGlobalVisibleRect(shown) && shown.contains(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
	}

	private static View nextButton(View view) {
		if (view.getId() == R.id.next && view instanceof TextView) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = nextButton(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void setText(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the condition holds (background work posts its results there).
	 */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
