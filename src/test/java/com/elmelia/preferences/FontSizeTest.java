package com.elmelia.preferences;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.NavDrawerTest.openDrawer;
import static com.elmelia.activity.messageslist.NavDrawerTest.tap;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.activity.messageslist.RowSwipeTest;
import com.elmelia.library.R;
import com.jalnetor.commons.dependency.DependencyLocator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings > Font size: "Font size affects every screen, so all activities are recreated after
 * saving". The inbox open under Settings is made anew, and its drawer (old navigation mode) shows
 * the account's row one above the size chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" }, qualifiers = "h800dp")
public class FontSizeTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void fontSizeChosenInSettingsResizesTheOpenInboxsDrawer() {
		InboxSyncTest.addImapAccount(mail.server);
		NavDrawerTest.setNewNavigationMode(false);
		ActivityController<MessagesHostActivity> inbox = InboxSyncTest.openInboxScreen();
		MessagesHostActivity host = inbox.get();
		openDrawer(host);
		float density = host.getResources().getDisplayMetrics().density;
		assertEquals(17f, ((TextView) RowSwipeTest.labelled(host.findViewById(R.id.left_drawer), EMAIL)).getTextSize() / density, 0.01f);

		PreloadAndIndexTest.touchSettingsRow(host, Strings.fontSize());
		Dialog sizes = ShadowDialog.getLatestDialog();
		tap(RowSwipeTest.labelled(sizes.getWindow().getDecorView(), "24"));
		assertEquals(24, Preferences.getCurrent().fontSize);
		PreferencesDao dao = DependencyLocator.getInstance3(PreferencesDao.class);
		await(() -> dao.load().fontSize == 24);

		MessagesHostActivity shown = inbox.get();
		openDrawer(shown);
		assertEquals(25f, ((TextView) RowSwipeTest.labelled(shown.findViewById(R.id.left_drawer), EMAIL)).getTextSize() / density, 0.01f);
	}
}
