package com.elmelia.activity.messageslist;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.InboxSyncTest.addImapAccount;
import static com.elmelia.activity.messageslist.InboxSyncTest.openInbox;
import static com.elmelia.activity.messageslist.InboxSyncTest.position;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ScrollView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.library.R;
import com.elmelia.models.MessageState;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Store;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * The list's options menu: sort by subject (again: reversed), by sender, by size and filter (flagged,
 * unread).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class SortFilterTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void sortAndFilter() throws Exception {
		deliver("Carol Day <carol@example.org>", "Agenda", 3, "See you. " + "x".repeat(4000));
		deliver("Ann Lee <ann@example.org>", "Minutes", 2, "See you. " + "x".repeat(2000));
		deliver("Bob Stone <bob@example.org>", "Lunch", 1, "See you.");
		MimeBodyPart photo = new MimeBodyPart();
		photo.setText("(photo)");
		photo.setFileName("team.jpg");
		MimeMessage photos = GreenMailUtil.createTextEmail(EMAIL, "Dan Roe <dan@example.org>", "Photos", "", mail.server.getSmtp().getServerSetup());
		photos.setContent(new MimeMultipart(new MimeBodyPart[] { textPart("Here they are."), photo }));
		photos.setSentDate(new Date(System.currentTimeMillis() - 4 * 3600000L));
		mail.server.getUserManager().getUser(EMAIL).deliver(photos);
		Store store = mail.server.getImap().createStore();
		store.connect(EMAIL, PASSWORD);
		Folder inbox = store.getFolder("INBOX");
		inbox.open(Folder.READ_WRITE);
		inbox.getMessage(1).setFlag(Flags.Flag.SEEN, true);
		inbox.getMessage(2).setFlag(Flags.Flag.FLAGGED, true);
		store.close();
		addImapAccount(mail.server);
		MessagesHostActivity host = openInbox();
		host.getCurrentListFragment().refreshMessages();
		ListView list = host.findViewById(android.R.id.list);
		// Newest first; the rows show the server's read and flagged state.
		await(() -> order(list, "Lunch", "Minutes", "Agenda") && row(list, "Agenda").seen && row(list, "Minutes").flagged
				&& !row(list, "Lunch").seen && !row(list, "Lunch").flagged);

		// Sort by sender: Ann, Bob, Carol.
		sortBy(host, Strings.sortBySender());
		await(() -> order(list, "Minutes", "Lunch", "Agenda"));
		// Sort by subject: A to Z; the same choice again reverses it.
		sortBy(host, Strings.sortBySubject());
		await(() -> order(list, "Agenda", "Lunch", "Minutes"));
		sortBy(host, Strings.sortBySubject());
		await(() -> order(list, "Minutes", "Lunch", "Agenda"));

		// Filter: unread only, then flagged only, then cleared.
		filter(host, R.id.unread);
		await(() -> order(list, "Minutes", "Lunch") && position(list, "Agenda") < 0);
		filter(host, R.id.flagged);
		await(() -> order(list, "Minutes") && position(list, "Lunch") < 0 && position(list, "Agenda") < 0);
		// Later uses show the saved choice: each box untouched by the user's finger keeps it, the
		// touched ones turn; with attachments, then flagged again.
		touchFilter(host, R.id.with_attachments);
		await(() -> only(list, "Photos"));
		touchFilter(host, R.id.flagged);
		await(() -> only(list, "Minutes"));
		filter(host, R.id.clear);
		await(() -> order(list, "Minutes", "Lunch", "Agenda"));

		// Sort by size: the largest first.
		sortBy(host, Strings.sortBySize());
		await(() -> order(list, "Agenda", "Minutes", "Lunch"));
	}

	private void deliver(String from, String subject, int hoursAgo, String body) throws Exception {
		MimeMessage m = GreenMailUtil.createTextEmail(EMAIL, from, subject, body, mail.server.getSmtp().getServerSetup());
		m.setSentDate(new Date(System.currentTimeMillis() - hoursAgo * 3600000L));
		GreenMailUtil.sendMimeMessage(m);
	}

	/**
	 * The options menu's item with this title (or its submenu's), chosen as the user does.
	 */
	public static void choose(MessagesHostActivity host, String title) {
		RoboMenu menu = new RoboMenu(host);
		host.onCreateOptionsMenu(menu);
		MenuItem item = find(menu, title);
		if (item == null) {
			throw new AssertionError("no menu item " + title);
		}
		host.onOptionsItemSelected(item);
	}

	static MenuItem find(Menu menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			MenuItem found = item.hasSubMenu() ? find(item.getSubMenu(), title) : item;
			if (found != null && title.equals(String.valueOf(found.getTitle()))) {
				return found;
			}
		}
		return null;
	}

	private static void sortBy(MessagesHostActivity host, String label) {
		choose(host, Strings.localize("Sort"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		for (int i = 0; i < items.length; i++) {
			if (label.equals(String.valueOf(items[i]))) {
				NavDrawerTest.tap(ListActionsTest.child(dialog.getListView(), i));
				return;
			}
		}
		throw new AssertionError("no sort " + label);
	}

	/**
	 * The filter dialog with only this box checked (R.id.clear: none), confirmed.
	 */
	private static void filter(MessagesHostActivity host, int id) {
		choose(host, Strings.filterTitle());
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		tap(dialog.findViewById(R.id.clear));
		if (id != R.id.clear) {
			tap(dialog.findViewById(id));
		}
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/**
	 * The filter dialog used by touch: each ticked box touched off, then this one touched on, and
	 * OK; a box below the dialog's fold is scrolled up first.
	 */
	private static void touchFilter(MessagesHostActivity host, int id) {
		choose(host, Strings.filterTitle());
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		for (int box : new int[] { R.id.flagged, R.id.read, R.id.unread, R.id.with_attachments, R.id.spam }) {
			if (((CheckBox) dialog.findViewById(box)).isChecked()) {
				tap(dialog.findViewById(box));
			}
		}
		tap(dialog.findViewById(id));
		assertTrue(((CheckBox) dialog.findViewById(id)).isChecked());
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/**
	 * A finger's tap on the view, its scroll view dragged by the finger first until the view shows whole.
	 */
	private static void tap(View view) {
		View form = view;
		while (form != null && !(form instanceof ScrollView)) {
			form = form.getParent() instanceof View ? (View) form.getParent() : null;
		}
		for (int n = 0; form != null && n < 20; n++) {
			shadowOf(Looper.getMainLooper()).idle();
			int[] at = new int[2];
			int[] top = new int[2];
			view.getLocationOnScreen(at);
			form.getLocationOnScreen(top);
			if (at[1] >= top[1] && at[1] + view.getHeight() <= top[1] + form.getHeight()) {
				break;
			}
			ListActionsTest.drag(form, at[1] < top[1]);
		}
		NavDrawerTest.tap(view);
	}

	/**
	 * Whether the list holds this message and no other.
	 */
	private static boolean only(ListView list, String subject) {
		int messages = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof MessageState) {
				messages++;
			}
		}
		return messages == 1 && position(list, subject) >= 0;
	}

	private static MimeBodyPart textPart(String text) throws Exception {
		MimeBodyPart part = new MimeBodyPart();
		part.setText(text);
		return part;
	}

	private static MessageState row(ListView list, String subject) {
		return (MessageState) list.getAdapter().getItem(position(list, subject));
	}

	/**
	 * Whether the list holds these subjects in this order.
	 */
	static boolean order(ListView list, String... subjects) {
		int last = -1;
		for (String subject : subjects) {
			int i = position(list, subject);
			if (i <= last) {
				return false;
			}
			last = i;
		}
		return true;
	}
}
