package com.elmelia.activity.addressbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.library.R;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.activity.messagecompose.ComposeExtrasTest;
import com.jalnetor.commons.dependency.DependencyLocator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.internet.MimeMessage;

/**
 * Address book groups as the groups list and the group editor handle them, and a message written
 * to a group's name, which goes to every member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class GroupsTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void groupIsCreatedEditedAndDeletedFromItsScreens() {
		GroupStore store = DependencyLocator.getInstance3(GroupStore.class);
		GroupsListActivity list = Robolectric.buildActivity(GroupsListActivity.class).setup().visible().get();
		NavDrawerTest.tap(list.findViewById(R.id.create));
		GroupEditorActivity editor = launchNext(list);
		((EditText) editor.findViewById(R.id.group_name)).setText("team");
		fill(editor, "a@example.org", "b@example.org");
		NavDrawerTest.tap(editor.findViewById(R.id.save));
		assertTrue(editor.isFinishing());
		assertEquals(List.of("a@example.org", "b@example.org"), emails(store.getByName("team")));

		// A second new group with the same name is refused.
		GroupEditorActivity twice = Robolectric.buildActivity(GroupEditorActivity.class).setup().visible().get();
		((EditText) twice.findViewById(R.id.group_name)).setText("team");
		NavDrawerTest.tap(twice.findViewById(R.id.save));
		assertTrue(!twice.isFinishing());

		list = Robolectric.buildActivity(GroupsListActivity.class).setup().visible().get();
		ListView rows = list.findViewById(android.R.id.list);
		NavDrawerTest.tap(firstRow(rows));
		editor = launchNext(list);
		((EditText) editor.findViewById(R.id.group_name)).setText("crew");
		LinearLayout addresses = editor.findViewById(R.id.address_list);
		((EditText) addresses.getChildAt(1).findViewById(R.id.text)).setText("c@example.org");
		NavDrawerTest.tap(editor.findViewById(R.id.save));
		assertEquals(1, store.getAll().size());
		assertNull(store.getByName("team"));
		assertEquals(List.of("a@example.org", "c@example.org"), emails(store.getByName("crew")));

		list = Robolectric.buildActivity(GroupsListActivity.class).setup().visible().get();
		rows = list.findViewById(android.R.id.list);
		NavDrawerTest.press(firstRow(rows));
		// Held at a point, the list shows its context menu as a popup there.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		NavDrawerTest.tap(menu.getChildAt(0));
		assertTrue(store.getAll().isEmpty());
	}

	@Test
	public void messageToGroupNameReachesEveryMember() throws Exception {
		InboxSyncTest.addImapAccount(mail.server);
		Group team = new Group();
		team.name = "team";
		for (String email : new String[] { "a@example.org", "b@example.org" }) {
			GroupMember a = new GroupMember();
			a.email = email;
			team.addresses.add(a);
		}
		DependencyLocator.getInstance3(GroupStore.class).save(team);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageComposeActivity.class).putExtra("Email", AccountSetupTest.EMAIL).putExtra("Action", 5);
		MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().visible().get();
		((TextView) compose.findViewById(R.id.to).findViewById(R.id.edit)).setText("team, c@example.org");
		((TextView) compose.findViewById(R.id.subject)).setText("Meeting");
		ComposeExtrasTest.command(compose, "Send");
		assertTrue(compose.isFinishing());

		AccountSetupTest.await(() -> mail.server.getReceivedMessages().length == 3);
		MimeMessage sent = mail.server.getReceivedMessages()[0];
		TreeSet<String> to = new TreeSet<>();
		for (Address a : sent.getRecipients(Message.RecipientType.TO)) {
			to.add(a.toString());
		}
		assertEquals("[a@example.org, b@example.org, c@example.org]", to.toString());
		assertEquals("Meeting", sent.getSubject());
	}

	private static void fill(GroupEditorActivity editor, String... emails) {
		LinearLayout addresses = editor.findViewById(R.id.address_list);
		for (String email : emails) {
			NavDrawerTest.tap(editor.findViewById(R.id.add_address));
			((EditText) addresses.getChildAt(addresses.getChildCount() - 1).findViewById(R.id.text)).setText(email);
		}
	}

	private static GroupEditorActivity launchNext(android.app.Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(GroupEditorActivity.class, next).setup().visible().get();
	}

	private static View firstRow(ListView rows) {
		shadowOf(Looper.getMainLooper()).idle();
		return rows.getChildAt(0);
	}

	private static List<String> emails(Group group) {
		List<String> r = new ArrayList<>();
		for (GroupMember a : group.addresses) {
			r.add(a.email);
		}
		return r;
	}
}
