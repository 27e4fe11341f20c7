package com.elmelia.activity.messageslist;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.InboxSyncTest.addImapAccount;
import static com.elmelia.activity.messageslist.InboxSyncTest.openInbox;
import static com.elmelia.activity.messageslist.InboxSyncTest.position;
import static com.elmelia.activity.messageslist.InboxSyncTest.shown;
import static com.elmelia.activity.messageslist.SortFilterTest.choose;
import static com.elmelia.activity.messageslist.SortFilterTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageactivity.ReadMessageTest;
import com.elmelia.library.R;
import com.elmelia.partial.PartialMessageDao;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.commons.dependency.DependencyLocator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The list's Search: the menu item shows the search bar, the typed word is submitted and the bar's
 * online button opens the search screen with it, which lists the server's match and no error; a
 * word the server matches nothing for lists nothing, and no list shows an error. Search again
 * hides the inbox's bar and lists the inbox again. Clear empties the box (the search hint shows)
 * and lists the folder; pressed again it leaves search for the folder. The inbox's found rows
 * read as messages and open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" }, qualifiers = "h800dp")
public class SearchOnlineTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void searchFromListShowsServerMatchThenClearShowsAll() throws Exception {
		// A device whose shared storage is mounted: the preloader fetches and indexes bodies only then.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GreenMailUtil.sendTextEmail(EMAIL, "bob@example.org", "Report", "The quarterly figures are ready.", mail.server.getSmtp().getServerSetup());
		GreenMailUtil.sendTextEmail(EMAIL, "ann@example.org", "Lunch", "At noon?", mail.server.getSmtp().getServerSetup());
		addImapAccount(mail.server);
		MessagesHostActivity host = openInbox();
		host.getCurrentListFragment().refreshMessages();
		ListView list = host.findViewById(android.R.id.list);
		PartialMessageDao bodies = DependencyLocator.getInstance3(PartialMessageDao.class);
		await(() -> position(list, "Report") >= 0 && position(list, "Lunch") >= 0 && bodies.count() == 2);

		choose(host, Strings.searchTitle());
		assertEquals(View.VISIBLE, host.findViewById(R.id.search_container).getVisibility());
		EditText box = host.findViewById(R.id.search_box);
		box.setText("quarterly");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		NavDrawerTest.tap(host.findViewById(R.id.search_online_button));
		MessagesHostActivity search = open(shadowOf(host).getNextStartedActivity());
		ListView hits = search.findViewById(android.R.id.list);
		await(() -> position(hits, "Report") >= 0 && position(hits, "Lunch") < 0);
		assertEquals("", ((TextView) search.findViewById(R.id.status)).getText().toString());

		EditText words = search.findViewById(R.id.search_box);
		words.setText("zebra");
		words.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		await(() -> position(hits, "Report") < 0 && search.findViewById(R.id.nothing_was_found).getVisibility() == View.VISIBLE);
		// A message that came since: once its body is indexed, the inbox's own search finds it.
		GreenMailUtil.sendTextEmail(EMAIL, "carol@example.org", "Crossing", "Figures aside, mind the zebra crossing.", mail.server.getSmtp().getServerSetup());
		host.getCurrentListFragment().refreshMessages();
		await(() -> bodies.count() == 3);
		box.setText("zebra");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		await(() -> position(list, "Crossing") >= 0);
		assertEquals("", ((TextView) search.findViewById(R.id.status)).getText().toString());
		assertEquals("", ((TextView) host.findViewById(R.id.status)).getText().toString());
		// Search again hides the bar and the inbox lists all its messages.
		choose(host, Strings.searchTitle());
		await(() -> position(list, "Report") >= 0 && position(list, "Lunch") >= 0 && position(list, "Crossing") >= 0);
		assertEquals(View.GONE, host.findViewById(R.id.search_container).getVisibility());

		// Clear empties the box: the screen lists the folder, with no error.
		NavDrawerTest.tap(search.findViewById(R.id.clear_search_box));
		await(() -> position(hits, "Report") >= 0 && position(hits, "Lunch") >= 0 && search.findViewById(R.id.search_type).getVisibility() == View.VISIBLE);
		assertEquals("", ((TextView) search.findViewById(R.id.status)).getText().toString());
		assertEquals("", ((TextView) host.findViewById(R.id.status)).getText().toString());
		NavDrawerTest.tap(search.findViewById(R.id.clear_search_box));
		ListView all = open(shadowOf(search).getNextStartedActivity()).findViewById(android.R.id.list);
		await(() -> order(all, "Lunch", "Report"));

		// The inbox's own search lists what it finds as messages: two of the three match, their rows
		// read subject, sender and time, and a touch opens one.
		choose(host, Strings.searchTitle());
		box.setText("figures");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		await(() -> position(list, "Lunch") < 0 && shown(list, "Report") != null && shown(list, "Crossing") != null);
		assertEquals("bob@example.org", ((TextView) shown(list, "Report").findViewById(R.id.sender)).getText().toString());
		assertEquals("carol@example.org", ((TextView) shown(list, "Crossing").findViewById(R.id.sender)).getText().toString());
		assertFalse(((TextView) shown(list, "Crossing").findViewById(R.id.time)).getText().toString().trim().isEmpty());
		NavDrawerTest.tap(shown(list, "Crossing"));
		await(() -> ReadMessageTest.details(host) != null
				&& "Crossing".equals(((TextView) ReadMessageTest.details(host).getView().findViewById(R.id.subject)).getText().toString()));
	}

	private static MessagesHostActivity open(Intent intent) {
		return Robolectric.buildActivity(MessagesHostActivity.class, intent).setup().visible().get();
	}
}
