package com.elmelia.activity.messageslist;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.InboxSyncTest.addImapAccount;
import static com.elmelia.activity.messageslist.InboxSyncTest.openInbox;
import static com.elmelia.activity.messageslist.InboxSyncTest.position;
import static com.elmelia.activity.messageslist.InboxSyncTest.shown;
import static com.elmelia.activity.messageslist.SortFilterTest.choose;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.library.R;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * SearchOnlineTest's server search, in its own class (a second account in one class fails): a
 * found message selected on the search screen and deleted leaves the results and the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" }, qualifiers = "h800dp")
public class SearchOnlineDeleteTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void deleteFoundMessageDropsItsRow() throws Exception {
		GreenMailUtil.sendTextEmail(EMAIL, "bob@example.org", "Report", "The quarterly figures are ready.", mail.server.getSmtp().getServerSetup());
		GreenMailUtil.sendTextEmail(EMAIL, "ann@example.org", "Lunch", "At noon?", mail.server.getSmtp().getServerSetup());
		addImapAccount(mail.server);
		MessagesHostActivity host = openInbox();
		host.getCurrentListFragment().refreshMessages();
		ListView list = host.findViewById(android.R.id.list);
		await(() -> position(list, "Report") >= 0 && position(list, "Lunch") >= 0);
		choose(host, Strings.searchTitle());
		EditText box = host.findViewById(R.id.search_box);
		box.setText("quarterly");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		NavDrawerTest.tap(host.findViewById(R.id.search_online_button));
		MessagesHostActivity search = Robolectric.buildActivity(MessagesHostActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
		ListView hits = search.findViewById(android.R.id.list);
		await(() -> shown(hits, "Report") != null);

		ListActionsTest.select(hits, "Report");
		ListActionsTest.chooseForSelection(search, "Delete");
		await(() -> ListActionsTest.serverState(mail.server).equals("INBOX: Lunch,") && position(hits, "Report") < 0);
	}
}
