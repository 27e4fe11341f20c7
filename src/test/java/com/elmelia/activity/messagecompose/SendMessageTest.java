package com.elmelia.activity.messagecompose;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.NavDrawerTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.folderslist.FolderManagementTest;
import com.elmelia.activity.messageactivity.ReadMessageTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.activity.messageslist.ListMenusTest;
import com.elmelia.activity.messageslist.RowSwipeTest;
import com.elmelia.autocompletion.ContactPickerDialog;
import com.elmelia.library.R;
import com.elmelia.mail.ErrorRegistry;
import com.elmelia.models.AccountStore;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDraft;
import com.elmelia.preferences.Preferences;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.fast.prototype.nav.NavItem;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.icegreen.greenmail.util.GreenMail;
import com.jalnetor.ical.InvitationTest;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Compose and send with an attachment through the compose screen (the To field touched and typed
 * in; the contact picker opened and closed from its bar); GreenMail's SMTP receives it, the copy
 * moves to Sent, where the user opens it from the drawer and reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class SendMessageTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void composedMessageWithAttachmentIsSent() throws Exception {
		InboxSyncTest.addImapAccount(mail.server);
		Application app = RuntimeEnvironment.getApplication();
		File file = new File(app.getCacheDir(), "agenda.txt");
		Files.write(file.toPath(), "1. budget\n2. hiring\n".getBytes("UTF-8"));

		// What ComposeIntents.startComposeWithEmail starts.
		Intent intent = new Intent(app, MessageComposeActivity.class).putExtra("Email", EMAIL).putExtra("Action", 5);
		MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().visible().get();
		// The To field takes a touch and typing, and nothing else answers the touch.
		TextView toField = compose.findViewById(R.id.to).findViewById(R.id.edit);
		NavDrawerTest.tap(toField);
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertNull(InvitationTest.find(shown.getWindow().getDecorView(), Strings.localize("Not implemented")));
		}
		toField.setText("Bob <bob@example.org>, carol@example.org");
		// With the To field in focus, Add recipients (its icon) opens the contact picker, whose bar
		// shows its menu: Review and Close, and Close ends it.
		NavDrawerTest.tap(icon(compose.findViewById(R.id.toolbar_left), R.drawable.set_a_add_dark));
		Dialog contacts = ShadowDialog.getLatestDialog();
		assertTrue(contacts instanceof ContactPickerDialog && contacts.isShowing());
		assertNotNull(InvitationTest.find(contacts.getWindow().getDecorView(), "Review"));
		NavDrawerTest.tap(InvitationTest.find(contacts.getWindow().getDecorView(), Strings.getCloseLabel()));
		assertFalse(contacts.isShowing());
		((TextView) compose.findViewById(R.id.subject)).setText("Agenda");
		((TextView) compose.findViewById(R.id.text)).setText("The agenda is attached.");

		ComposeExtrasTest.command(compose, "Attach file");
		Intent picker = shadowOf(compose).getNextStartedActivityForResult().intent;
		shadowOf(compose).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		ComposeExtrasTest.command(compose, "Send");
		assertTrue(compose.isFinishing());

		await(() -> mail.server.getReceivedMessages().length == 2);
		MimeMessage sent = mail.server.getReceivedMessages()[0];
		assertEquals("Agenda", sent.getSubject());
		assertEquals(EMAIL, sent.getFrom()[0].toString().replaceAll(".*<|>", ""));
		Address[] to = sent.getRecipients(Message.RecipientType.TO);
		assertEquals(2, to.length);
		assertTrue(to[0].toString().contains("bob@example.org"));
		assertTrue(to[1].toString().contains("carol@example.org"));
		Multipart parts = (Multipart) sent.getContent();
		assertEquals("The agenda is attached.", ((Multipart) parts.getBodyPart(0).getContent()).getBodyPart(0).getContent());
		BodyPart attachment = parts.getBodyPart(parts.getCount() - 1);
		assertEquals("agenda.txt", attachment.getFileName());
		assertArrayEquals(Files.readAllBytes(file.toPath()), attachment.getInputStream().readAllBytes());

		// The account keeps sent mail on the phone (its default): the outbox copy moves to Sent.
		await(() -> LocalFolders.getOutboxFolder().getAllUids().isEmpty());
		List<Integer> ids = LocalFolders.getSentFolder().getAllUids();
		assertEquals(1, ids.size());
		MessageDraft copy = LocalFolders.getSentFolder().findByMessageId("" + ids.get(0));
		assertEquals("Agenda", copy.subject);
		assertEquals(sent.getMessageID(), copy.messageId);

		// The user opens the phone's Sent folder from the drawer (its new navigation mode, a setting:
		// the account, then Sent) and reads the message there.
		Preferences p = Preferences.getCopy();
		p.isNewNavigationMode = true;
		p.save();
		MessagesHostActivity host = InboxSyncTest.openInbox();
		ViewGroup header = host.findViewById(R.id.left_drawer_header);
		ListView drawer = (ListView) header.getChildAt(header.getChildCount() - 1);
		NavDrawerTest.openDrawer(host);
		tap(host, EMAIL);
		int i = shown(drawer, Strings.sent());
		assertTrue("no drawer row reads " + Strings.sent(), i >= 0);
		assertEquals(LocalFolders.getSentFolderId(), ((NavItem) drawer.getAdapter().getItem(i)).path);
		// The row is touched once the drawer shows its middle.
		await(() -> {
			View row = RowSwipeTest.labelled(host.findViewById(R.id.left_drawer), Strings.sent());
			return row != null && shows(row);
		});
		tap(host, Strings.sent());
		Intent opened = ListMenusTest.started(MessagesHostActivity.class);
		assertEquals(Strings.sent(), opened.getStringExtra("Name"));
		MessagesHostActivity sentList = Robolectric.buildActivity(MessagesHostActivity.class, opened).setup().visible().get();
		await(() -> Strings.sent().equals(((TextView) sentList.findViewById(R.id.location_folder)).getText().toString()));
		ListView list = sentList.findViewById(android.R.id.list);
		await(() -> InboxSyncTest.row(list, "Agenda") != null);
		ReadMessageTest.open(list, 0);
		ReadMessageTest.awaitBody(sentList, "The agenda is attached.");

		// The same Sent opens from the folders screen's Local tab, and its message reads there too.
		MessagesHostActivity fromScreen = FolderManagementTest.openLocalFolder(host, Strings.sent());
		ListView rows = fromScreen.findViewById(android.R.id.list);
		await(() -> InboxSyncTest.row(rows, "Agenda") != null);
		ReadMessageTest.open(rows, 0);
		ReadMessageTest.awaitBody(fromScreen, "The agenda is attached.");

		// Once the account's outgoing server settings cannot be found, a message is not sent: it waits
		// in the outbox with its error and does not move to Sent.
		DependencyLocator.getInstance3(AccountStore.class).getAccountByEmail(EMAIL).outgoingId = -1;
		MessageComposeActivity unsent = Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().visible().get();
		((TextView) unsent.findViewById(R.id.to).findViewById(R.id.edit)).setText("bob@example.org");
		((TextView) unsent.findViewById(R.id.subject)).setText("Minutes");
		((TextView) unsent.findViewById(R.id.text)).setText("The minutes.");
		ComposeExtrasTest.command(unsent, "Send");
		await(() -> ErrorRegistry.getErrorCount() == 1);
		assertEquals(1, LocalFolders.getSentFolder().getAllUids().size());
		assertEquals(1, LocalFolders.getOutboxFolder().getAllUids().size());
	}

	/**
	 * The button under this group that shows the drawable, or null.
	 */
	private static View icon(ViewGroup group, int drawable) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ImageButton && ((ImageButton) child).getDrawable() != null
					&& shadowOf(((ImageButton) child).getDrawable()).getCreatedFromResId() == drawable) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Whether the view's middle is on the screen, where a finger can touch it.
	 */
	private static boolean shows(View view) {
		Rect shown = new Rect();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return view.isShown() && view.getGlobalVisibleRect(shown) && shown.contains(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
	}

	/**
	 * The position of the drawer's row that shows the text, or -1.
	 */
	private static int shown(ListView drawer, String text) {
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (text.equals(((TextView) drawer.getAdapter().getView(i, null, drawer)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}
}
