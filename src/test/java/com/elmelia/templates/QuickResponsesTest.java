package com.elmelia.templates;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.NavDrawerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.activity.EditorActivity;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.folderslist.FolderManagementTest;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.ListMenusTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.RowSwipeTest;
import com.elmelia.library.R;
import com.elmelia.preferences.PreloadAndIndexTest;
import com.elmelia.preferences.SettingsTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Settings, Quick responses, as the inbox's menu reaches it: a response added, edited and another deleted there (compose's
 * Insert quick response is ComposeExtrasTest's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class QuickResponsesTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void responsesAreAddedEditedAndDeletedInTheirScreen() throws Exception {
		InboxSyncTest.addImapAccount(mail.server);
		MessagesHostActivity host = InboxSyncTest.openInbox();
		PreloadAndIndexTest.touchSettingsRow(host, Strings.quickResponses());
		Activity responses = SettingsTest.open(ListMenusTest.started(QuickResponseListActivity.class));
		ListView list = responses.findViewById(android.R.id.list);

		// Add, typed in the editor, kept on back: each shows as a row.
		type("Sorry, I can't make it.", () -> FolderManagementTest.chooseFromMenu(responses, Strings.add()));
		type("Thanks, see you there.", () -> FolderManagementTest.chooseFromMenu(responses, Strings.add()));
		await(() -> shown(list).size() == 2);
		// A row's Delete drops it; a touch on a row edits it.
		tap(RowSwipeTest.labelled(row(list, "Sorry, I can't make it."), Strings.localize("Delete")));
		assertEquals(List.of("Thanks, see you there."), shown(list));
		type("Thanks, see you on Friday.", () -> tap(row(list, "Thanks, see you there.").findViewById(R.id.text)));
		assertEquals(List.of("Thanks, see you on Friday."), shown(list));
	}

	/**
	 * The editor the touch opens, the text typed in it and back, which keeps it.
	 */
	private static void type(String text, Runnable touch) {
		touch.run();
		Activity editor = SettingsTest.open(ListMenusTest.started(EditorActivity.class));
		SettingsTest.find(editor.getWindow().getDecorView(), EditText.class).setText(text);
		editor.onBackPressed();
		assertTrue(editor.isFinishing());
	}

	/**
	 * The list's row whose text (its first) reads this.
	 */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text.equals(SettingsTest.find(list.getChildAt(i), TextView.class).getText().toString().trim())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row reads " + text + " in " + shown(list));
	}

	/**
	 * The texts the list's rows show.
	 */
	private static List<String> shown(ListView list) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(SettingsTest.find(list.getChildAt(i), TextView.class).getText().toString().trim());
		}
		return texts;
	}
}
