package com.elmelia.activity.account;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.account.AccountSetupTest.follow;
import static com.elmelia.activity.account.AccountSetupTest.idle;
import static com.elmelia.activity.account.AccountSetupTest.setText;
import static com.elmelia.activity.account.AccountSetupTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elmelia.AccountUtils;
import com.elmelia.Strings;
import com.elmelia.activity.ManageAccountsActivity;
import com.elmelia.activity.messagecompose.ComposeExtrasTest;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.activity.messageslist.RowSwipeTest;
import com.elmelia.activity.messageslist.SortFilterTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.library.R;
import com.elmelia.mail.SentFolderCopyTest;
import com.elmelia.models.AccountCache;
import com.elmelia.models.Identity;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.models.ProviderSettingsRepository;
import com.elmelia.preferences.AccountSettingsTest;
import com.elmelia.preferences.IdentityPreferencesActivity;
import com.elmelia.preferences.SentMailPrefsActivity;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.smtpbackup.SecondarySmtpSetupActivity;
import com.elmelia.smtpbackup.SmtpProvidersListActivity;
import com.elmelia.widget.WidgetIconCounter;
import com.elmelia.widget.view.UI.WidgetIconConfigureActivity;
import com.icegreen.greenmail.util.GreenMail;
import com.jalnetor.commons.dependency.DependencyLocator;

import java.util.List;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Identities: a new identity gets SMTP settings of its own, typed, checked against GreenMail and
 * saved on its SMTP screen; the drawer and the widget's configure screen do not list it as a
 * mailbox, and compose offers it in From and sends as it, with the Your name and Reply-To set on
 * its screen, its copy kept in the Sent folder of the account picked on its Sent mail screen; an
 * account gets a backup SMTP server from its providers list; a deleted identity is no sender any more,
 * and an account added later at its address sends with none of its values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class IdentitiesTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void identityHasItsOwnSmtpServerAndAccountABackupOne() throws Exception {
		AccountSetupTest.addImapAccount(mail.server, EMAIL, PASSWORD);
		// The server has a Sent folder.
		Store store = mail.server.getImap().createStore();
		store.connect(EMAIL, PASSWORD);
		Folder serverSent = store.getFolder("Sent");
		serverSent.create(Folder.HOLDS_MESSAGES);
		Activity list = Robolectric.buildActivity(IdentitiesListActivity.class).setup().get();
		NavDrawerTest.tap(list.findViewById(R.id.create));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		find(dialog.getWindow().getDecorView(), AutoCompleteTextView.class).setText("Work <work@example.com>");
		NavDrawerTest.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		idle();

		PreferenceActivity prefs = (PreferenceActivity) follow(list);
		assertEquals(IdentityPreferencesActivity.class, prefs.getClass());
		Preference smtp = prefs.findPreference("smtp_settings");
		ListView rows = prefs.getListView();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (rows.getAdapter().getItem(i) == smtp) {
				rows.setSelection(i);
				idle();
				NavDrawerTest.tap(rows.getChildAt(i - rows.getFirstVisiblePosition()));
			}
		}
		Activity setup = follow(prefs);
		assertEquals(IdentitySetupSmtpActivity.class, setup.getClass());
		fillSmtp(setup);
		AccountSetupTest.tapScrolled(setup.findViewById(R.id.validate_button));
		await(() -> Strings.getValidationSuccess().equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AccountSetupTest.tapScrolled(setup.findViewById(R.id.save_button));
		assertTrue(setup.isFinishing());

		Identity identity = DependencyLocator.getInstance3(AccountCache.class).getAll().iterator().next();
		assertEquals("work@example.com", identity.email);
		assertEquals("Work", identity.personalName);
		ProviderSettings stored = DependencyLocator.getInstance3(ProviderSettingsCache.class).getSettings(identity.smtpSettingsKey);
		assertEquals("127.0.0.1", stored.host);
		assertEquals(mail.server.getSmtp().getPort(), stored.port);

		// On its screen the identity is given a Your name and a Reply-To.
		answer(prefs, "email_personal", "Jen Rowe Studio");
		answer(prefs, "reply_to", "studio@example.com");
		// And an Auto Cc and an Auto Bcc.
		answer(prefs, "auto_cc", "copy@example.com");
		answer(prefs, "auto_bcc", "hidden@example.com");

		// Its Sent mail row opens the sent-mail screen, where the IMAP account is picked and that
		// account's server Sent folder chosen: the identity's sent mail is kept there.
		AccountSettingsTest.touchPreference(prefs, "sent_mail_screen");
		Intent sentMailRequest = shadowOf(prefs).getNextStartedActivityForResult().intent;
		Activity sentMail = Robolectric.buildActivity(SentMailPrefsActivity.class, sentMailRequest).setup().visible().get();
		PopupWindow beforePick = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		NavDrawerTest.tap(sentMail.findViewById(R.id.accounts));
		PopupWindow[] picker = new PopupWindow[1];
		await(() -> (picker[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != beforePick && picker[0].isShowing());
		NavDrawerTest.tap(RowSwipeTest.labelled(picker[0].getContentView(), EMAIL));
		SentFolderCopyTest.saveOnServerInSent(sentMail);
		shadowOf(prefs).receiveResult(sentMailRequest, shadowOf(sentMail).getResultCode(), shadowOf(sentMail).getResultIntent());

		// The identity is no mailbox: the drawer, new mode and old, lists the account alone and no
		// combined inbox.
		for (boolean newMode : new boolean[] { true, false }) {
			NavDrawerTest.setNewNavigationMode(newMode);
			MessagesHostActivity shown = InboxSyncTest.openInbox();
			NavDrawerTest.openDrawer(shown);
			View drawer = shown.findViewById(R.id.left_drawer);
			await(() -> RowSwipeTest.labelled(drawer, EMAIL) != null);
			assertNull(RowSwipeTest.labelled(drawer, "work@example.com"));
			assertNull(RowSwipeTest.labelled(drawer, Strings.combinedInbox()));
		}

		// Nor does the counter widget's configure screen, which lists the account alone, with no
		// All accounts row.
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		int widget = widgets.createWidget(WidgetIconCounter.class, R.layout.widget_counter);
		Intent configure = new Intent(RuntimeEnvironment.getApplication(), WidgetIconConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
		ListView choices = Robolectric.buildActivity(WidgetIconConfigureActivity.class, configure).setup().visible().get().findViewById(R.id.widget_config_select);
		await(() -> RowSwipeTest.labelled(choices, EMAIL) != null);
		assertEquals(1, choices.getChildCount());

		// Compose offers the identity in From; the mail sent from it leaves with its address, its
		// Your name, its Reply-To and its Auto Cc (the Auto Cc and Auto Bcc get copies).
		MessageComposeActivity compose = openCompose();
		assertEquals(EMAIL, ((TextView) compose.findViewById(R.id.sender)).getText().toString());
		sendAsWork(compose, "From the identity");
		await(() -> mail.server.getReceivedMessages().length == 3);
		MimeMessage sent = mail.server.getReceivedMessages()[0];
		assertEquals("From the identity", sent.getSubject());
		assertEquals("work@example.com", ((InternetAddress) sent.getFrom()[0]).getAddress());
		assertEquals("Jen Rowe Studio", ((InternetAddress) sent.getFrom()[0]).getPersonal());
		assertEquals("studio@example.com", ((InternetAddress) sent.getReplyTo()[0]).getAddress());
		assertEquals("copy@example.com", ((InternetAddress) sent.getRecipients(Message.RecipientType.CC)[0]).getAddress());
		// Its copy goes to the picked account's Sent folder on the server.
		await(() -> count(serverSent) == 1);
		serverSent.open(Folder.READ_ONLY);
		assertEquals("From the identity", serverSent.getMessage(1).getSubject());
		store.close();

		// The account's backup SMTP server, added from its providers list.
		Activity manage = Robolectric.buildActivity(ManageAccountsActivity.class).setup().get();
		ListView accounts = (ListView) ((ViewGroup) manage.findViewById(R.id.list_container)).getChildAt(0);
		idle();
		// The identity is listed too, as a sender of its own: the account's row is the one named EMAIL.
		View row = null;
		for (int i = 0; i < accounts.getChildCount(); i++) {
			if (RowSwipeTest.labelled(accounts.getChildAt(i), EMAIL) != null) {
				row = accounts.getChildAt(i);
			}
		}
		AccountSetupTest.chooseFromOverflow(row, Strings.smtpBackup());
		Activity providers = follow(manage);
		assertEquals(SmtpProvidersListActivity.class, providers.getClass());
		NavDrawerTest.tap(((ViewGroup) providers.findViewById(R.id.toolbar_left)).getChildAt(0));
		Intent request = shadowOf(providers).peekNextStartedActivity();
		Activity backup = follow(providers);
		assertEquals(SecondarySmtpSetupActivity.class, backup.getClass());
		// The port field, which starts filled, has its label beside it; the SSL box reads as words.
		View port = backup.findViewById(R.id.outgoing_port);
		ViewGroup form = (ViewGroup) port.getParent();
		assertEquals("25", text(backup, R.id.outgoing_port));
		assertEquals("Port", ((TextView) form.getChildAt(form.indexOfChild(port) - 1)).getText().toString());
		assertEquals("Secure connection", text(backup, R.id.outgoing_ssl));
		fillSmtp(backup);
		AccountSetupTest.tapScrolled(backup.findViewById(R.id.save_button));
		assertTrue(backup.isFinishing());
		shadowOf(providers).receiveResult(request, Activity.RESULT_OK, null);

		assertEquals(1, ((ListView) providers.findViewById(R.id.list)).getAdapter().getCount());
		List<ProviderSettings> backups = DependencyLocator.getInstance3(ProviderSettingsRepository.class).findByAccount(ServiceLocator.getMailboxModel().getAccountByEmail(EMAIL));
		assertEquals(1, backups.size());
		assertEquals(mail.server.getSmtp().getPort(), backups.get(0).port);

		// Deleted from the identities list (held, Delete), the identity is no sender any more.
		Activity identities = Robolectric.buildActivity(IdentitiesListActivity.class).setup().get();
		ListView identityRows = identities.findViewById(R.id.identities);
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		NavDrawerTest.press(RowSwipeTest.labelled(identityRows, "work@example.com"));
		PopupWindow[] menu = new PopupWindow[1];
		await(() -> (menu[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != before && menu[0].isShowing());
		NavDrawerTest.tap(RowSwipeTest.labelled(menu[0].getContentView(), Strings.getDeleteLabel()));
		await(() -> identities.findViewById(R.id.identities).getVisibility() == View.GONE);
		manage = Robolectric.buildActivity(ManageAccountsActivity.class).setup().get();
		idle();
		accounts = (ListView) ((ViewGroup) manage.findViewById(R.id.list_container)).getChildAt(0);
		assertNull(RowSwipeTest.labelled(accounts, "work@example.com"));
		assertNotNull(RowSwipeTest.labelled(accounts, EMAIL));
		// The address, added afterwards as an account of its own, sends with none of the deleted
		// identity's Your name, Reply-To or Auto Cc.
		mail.server.setUser("work@example.com", "work@example.com", PASSWORD);
		AccountSetupTest.addImapAccount(mail.server, "work@example.com", PASSWORD);
		sendAsWork(openCompose(), "From the new account");
		MimeMessage[] fromAccount = new MimeMessage[1];
		await(() -> (fromAccount[0] = received("From the new account")) != null);
		assertEquals("work@example.com", ((InternetAddress) fromAccount[0].getFrom()[0]).getAddress());
		assertNull(((InternetAddress) fromAccount[0].getFrom()[0]).getPersonal());
		assertNull(fromAccount[0].getRecipients(Message.RecipientType.CC));
		assertEquals("work@example.com", ((InternetAddress) fromAccount[0].getReplyTo()[0]).getAddress());
		AccountUtils.onAccountRemoved(ServiceLocator.getMailboxModel().getAccountByEmail("work@example.com"));
	}

	private void fillSmtp(Activity setup) {
		setText(setup, R.id.outgoing_host, "127.0.0.1");
		setText(setup, R.id.outgoing_port, String.valueOf(mail.server.getSmtp().getPort()));
		setText(setup, R.id.outgoing_username, EMAIL);
		setText(setup, R.id.outgoing_password, PASSWORD);
	}

	/**
	 * Touches the preference's row, types the value into the dialog it opens and touches OK.
	 */
	private static void answer(Activity prefs, String key, String value) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		AccountSettingsTest.touchPreference(prefs, key);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		find(dialog.getWindow().getDecorView(), AutoCompleteTextView.class).setText(value);
		NavDrawerTest.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		idle();
	}

	/**
	 * A new mail from the inbox menu's Compose.
	 */
	private static MessageComposeActivity openCompose() {
		MessagesHostActivity host = InboxSyncTest.openInbox();
		SortFilterTest.choose(host, "Compose");
		return Robolectric.buildActivity(MessageComposeActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
	}

	/**
	 * From touched and work@example.com chosen, a mail to bob with this subject sent.
	 */
	private static void sendAsWork(MessageComposeActivity compose, String subject) {
		TextView from = compose.findViewById(R.id.sender);
		NavDrawerTest.tap(from);
		ComposeExtrasTest.chooseFromPopup("work@example.com");
		assertEquals("work@example.com", from.getText().toString());
		((TextView) compose.findViewById(R.id.to).findViewById(R.id.edit)).setText("bob@example.org");
		((TextView) compose.findViewById(R.id.subject)).setText(subject);
		NavDrawerTest.tap(((ViewGroup) compose.findViewById(R.id.toolbar_right)).getChildAt(0));
	}

	/**
	 * The mail GreenMail received with this subject, null before it came.
	 */
	private MimeMessage received(String subject) {
		try {
			for (MimeMessage m : mail.server.getReceivedMessages()) {
				if (subject.equals(m.getSubject())) {
					return m;
				}
			}
			return null;
		} catch (MessagingException e) {
			throw new AssertionError(e);
		}
	}

	private static int count(Folder folder) {
		try {
			return folder.getMessageCount();
		} catch (MessagingException e) {
			throw new AssertionError(e);
		}
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
