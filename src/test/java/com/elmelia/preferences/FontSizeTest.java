package com.elmelia.preferences;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.NavDrawerTest.openDrawer;
import static com.elmelia.activity.messageslist.NavDrawerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.CombinedInboxTest;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.activity.messageslist.RowSwipeTest;
import com.elmelia.library.R;
import com.jalnetor.commons.dependency.DependencyLocator;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings > Font size: "Font size affects every screen, so all activities are recreated after
 * saving". The inbox open under Settings (two accounts) is made anew, stays open without the error
 * screen and lists its mail again, and its drawer (old navigation mode) shows the account's row one
 * above the size chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" }, qualifiers = "h800dp")
public class FontSizeTest {
	private static final String SECOND = "carol@example.com";

	@Rule
	public final MailServer mail = new MailServer();

	@After
	public void removeSecondAccount() {
		CombinedInboxTest.removeAccount(SECOND);
	}

	@Test
	public void fontSizeChosenInSettingsResizesTheOpenInboxsDrawer() throws Exception {
		InboxSyncTest.addImapAccount(mail.server);
		mail.server.setUser(SECOND, SECOND, PASSWORD);
		AccountSetupTest.addImapAccount(mail.server, SECOND, PASSWORD);
		InboxSyncTest.deliver(mail.server, "Ann Lee <ann@example.org>", "Agenda");
		NavDrawerTest.setNewNavigationMode(false);
		ActivityController<MessagesHostActivity> inbox = InboxSyncTest.openInboxScreen();
		MessagesHostActivity host = inbox.get();
		ListView list = host.findViewById(android.R.id.list);
		await(() -> InboxSyncTest.shown(list, "Agenda") != null);
		openDrawer(host);
		float density = host.getResources().getDisplayMetrics().density;
		assertEquals(17f, ((TextView) RowSwipeTest.labelled(host.findViewById(R.id.left_drawer), EMAIL)).getTextSize() / density, 0.01f);

		PreloadAndIndexTest.touchSettingsRow(host, Strings.fontSize());
		Dialog sizes = ShadowDialog.getLatestDialog();
		tap(RowSwipeTest.labelled(sizes.getWindow().getDecorView(), "24"));
		assertEquals(24, Preferences.getCurrent().fontSize);
		PreferencesDao dao = DependencyLocator.getInstance3(PreferencesDao.class);
		await(() -> dao.load().fontSize == 24);

		// The new inbox's onCreate runs while its restored list fragment has no view yet.
		MessagesHostActivity shown = inbox.get();
		assertNotSame(host, shown);
		for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			assertFalse(String.valueOf(started.getExtras()), String.valueOf(started.getComponent()).contains("ErrorActivity"));
		}
		assertFalse(shown.isFinishing());
		ListView rebuilt = shown.findViewById(android.R.id.list);
		await(() -> InboxSyncTest.shown(rebuilt, "Agenda") != null);
		openDrawer(shown);
		assertEquals(25f, ((TextView) RowSwipeTest.labelled(shown.findViewById(R.id.left_drawer), EMAIL)).getTextSize() / density, 0.01f);
	}
}
