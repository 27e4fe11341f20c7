package com.elmelia.activity.folderslist;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.folderslist.FoldersListTest.createProjects;
import static com.elmelia.activity.messageslist.InboxSyncTest.addImapAccount;
import static com.elmelia.activity.messageslist.InboxSyncTest.openInbox;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.library.R;
import com.elmelia.preferences.Preferences;
import com.jalnetor.fast.prototype.nav.NavData;
import com.jalnetor.fast.prototype.nav.NavItem;
import com.jalnetor.fast.prototype.nav.customization.FoldersCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The drawer of the new navigation mode (a setting the user turns on): it lists the accounts, and
 * one opens its folders, the server's among them. A class of its own (a fork of its own): as a
 * second test in FoldersListTest, in either order, the later test's server replies never came.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class NavDrawerFoldersTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void accountInTheDrawerOpensTheServersFolders() throws Exception {
		createProjects(mail.server);
		addImapAccount(mail.server);
		Preferences p = Preferences.getCopy();
		p.isNewNavigationMode = true;
		p.save();
		MessagesHostActivity host = openInbox();
		ViewGroup header = host.findViewById(R.id.left_drawer_header);
		ListView drawer = (ListView) header.getChildAt(header.getChildCount() - 1);
		await(() -> FoldersCache.forAccount(EMAIL).getFolders2().size() > 0);

		int account = row(drawer, EMAIL);
		drawer.performItemClick(drawer.getAdapter().getView(account, null, drawer), account, account);
		assertTrue(row(drawer, "Projects") >= 0);
	}

	/**
	 * The position of the drawer's account (by its key) or folder (by its path), or -1.
	 */
	public static int row(ListView drawer, String key) {
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			Object item = drawer.getAdapter().getItem(i);
			if (item instanceof NavData && key.equals(((NavData) item).key) || item instanceof NavItem && key.equals(((NavItem) item).path)) {
				return i;
			}
		}
		return -1;
	}
}
