package com.elmelia.activity.messagecompose;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messagecompose.ComposeExtrasTest.chooseFromOverflow;
import static com.elmelia.activity.messagecompose.ComposeExtrasTest.chooseFromPopup;
import static com.elmelia.activity.messageslist.NavDrawerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.CombinedInboxTest;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.RowSwipeTest;
import com.elmelia.activity.messageslist.SortFilterTest;
import com.elmelia.library.R;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.PreloadAndIndexTest;
import com.elmelia.preferences.SettingsTest;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Compose with two accounts: From offers both, the second chosen sends the message and brings its own
 * reply-to address in place of the first's, which the overflow's "Add reply to" shows (once, also in
 * the draft reopened).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class FromAccountTest {
	private static final String SECOND = "carol@example.com";

	@Rule
	public final MailServer mail = new MailServer();

	@After
	public void removeSecondAccount() {
		CombinedInboxTest.removeAccount(SECOND);
	}

	@Test
	public void fromOffersBothAccountsAndTheChosenOneSends() throws Exception {
		InboxSyncTest.addImapAccount(mail.server);
		// The first account's Reply to, typed on the main Settings list with a name that needs quoting.
		PreloadAndIndexTest.touchSettingsRow(InboxSyncTest.openInbox(), Strings.replyTo());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		SettingsTest.find(dialog.getWindow().getDecorView(), EditText.class).setText("Alice & Co <alice.replies@example.com>");
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		mail.server.setUser(SECOND, SECOND, PASSWORD);
		AccountSetupTest.addImapAccount(mail.server, SECOND, PASSWORD);
		AccountPreferences second = AccountPreferences.forEmail(SECOND);
		second.replyTo = "carol.replies@example.com";
		second.save();

		MessagesHostActivity host = InboxSyncTest.openInbox();
		SortFilterTest.choose(host, "Compose");
		MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
		((TextView) compose.findViewById(R.id.subject)).setText("From the other account");
		// A new compose lists the first account's Reply-To once, and so does its draft saved and reopened
		// from the Drafts list, twice.
		for (int opened = 0; ; opened++) {
			chooseFromOverflow(compose, "Add reply to");
			String listed = ((TextView) compose.findViewById(R.id.reply_to).findViewById(R.id.edit)).getText().toString();
			assertEquals(listed, 1, listed.split("alice.replies@example.com", -1).length - 1);
			if (opened == 2) {
				break;
			}
			ComposeExtrasTest.command(compose, "Save draft");
			compose = DraftReceiptTest.reopenDraft(host, "From the other account");
		}
		TextView from = compose.findViewById(R.id.sender);
		assertEquals(EMAIL, from.getText().toString());
		View replyTo = compose.findViewById(R.id.reply_to);
		assertTrue(replyTo.isShown() && replyTo.getHeight() > 0);
		TextView replyToEdit = replyTo.findViewById(R.id.edit);

		tap(from);
		View offered = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertNotNull(RowSwipeTest.labelled(offered, EMAIL));
		chooseFromPopup(SECOND);
		assertEquals(SECOND, from.getText().toString());

		// The second account's Reply-To takes its place.
		assertTrue(replyToEdit.getText().toString().contains("carol.replies@example.com"));
		assertFalse(replyToEdit.getText().toString().contains("alice.replies@example.com"));

		((TextView) compose.findViewById(R.id.to).findViewById(R.id.edit)).setText("bob@example.org");
		tap(((ViewGroup) compose.findViewById(R.id.toolbar_right)).getChildAt(0));
		await(() -> mail.server.getReceivedMessages().length == 1);
		MimeMessage sent = mail.server.getReceivedMessages()[0];
		assertEquals("From the other account", sent.getSubject());
		assertEquals(SECOND, ((InternetAddress) sent.getFrom()[0]).getAddress());
		assertEquals(1, sent.getReplyTo().length);
		assertEquals("carol.replies@example.com", ((InternetAddress) sent.getReplyTo()[0]).getAddress());
	}
}
