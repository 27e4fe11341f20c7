package com.elmelia.preferences;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.NavDrawerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.SortFilterTest;
import com.elmelia.library.R;


import javax.mail.Multipart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The signature typed in an account's settings ends the mail the account sends (its own class: a
 * second test beside AccountSettingsTest's finds no account row in Manage accounts).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class AccountSignatureTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void ownSignatureTypedInTheAccountsSettingsEndsTheSentMail() throws Exception {
		AccountSetupTest.addImapAccount(mail.server, EMAIL, PASSWORD);
		Intent settings = AccountSettingsTest.openAccount(SettingsTest.openRow(Strings.manageAccounts())).getIntent();
		Activity account = Robolectric.buildActivity(AccountPreferencesActivity.class, settings).setup().visible().get();

		// The account's Signature item, touched, asks for the text; the user's own goes in.
		tap(shown(account.getWindow().getDecorView(), Strings.signature()));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		SettingsTest.find(dialog.getWindow().getDecorView(), EditText.class).setText("Carol, from the office");
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

		// A new mail from the inbox's Compose, typed and sent with the send button, ends with it.
		MessagesHostActivity host = InboxSyncTest.openInbox();
		SortFilterTest.choose(host, "Compose");
		MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
		((TextView) compose.findViewById(R.id.to).findViewById(R.id.edit)).setText("bob@example.org");
		((TextView) compose.findViewById(R.id.subject)).setText("Lunch");
		((EditText) compose.findViewById(R.id.text)).getText().insert(0, "See you at noon.");
		tap(((ViewGroup) compose.findViewById(R.id.toolbar_right)).getChildAt(0));
		await(() -> mail.server.getReceivedMessages().length == 1);
		Multipart parts = (Multipart) mail.server.getReceivedMessages()[0].getContent();
		assertEquals("See you at noon.\n\nCarol, from the office", parts.getBodyPart(0).getContent().toString().trim());
	}

	/**
	 * The laid-out view under this one that shows the text, or null.
	 */
	private static View shown(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = shown(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
