package com.elmelia.activity.messagecompose;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.folderslist.FolderManagementTest;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.SortFilterTest;
import com.elmelia.library.R;
import com.google.standin.SpellService;
import com.icegreen.greenmail.util.GreenMail;
import com.jalnetor.speller.SpellCheckClient;
import com.jalnetor.speller.SuggestionSpan2;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Spell check, chosen from the menu of the compose screen opened from the inbox: the body goes to the spelling
 * service (a local one, standing in for the address the client posts to), the words it marks are underlined, a tap
 * shows their suggestions and picking one replaces the word.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text layout, so that a tap finds its word
public class SpellCheckTest {
	private static final Map<String, List<String>> WORDS = Map.of("en", Arrays.asList("thanks", "for", "the", "quick", "answer", "see", "you", "on", "friday"),
			"de", Arrays.asList("danke", "bis", "freitag", "die", "schnelle", "antwort"));

	@Rule
	public final MailServer mail = new MailServer();
	private GreenMail server;
	private SpellService speller;

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void startServers() throws IOException {
		server = mail.server;
		// The spelling service, with this test's word lists.
		File words = folder.newFolder();
		for (Map.Entry<String, List<String>> list : WORDS.entrySet()) {
			Files.write(new File(words, list.getKey() + ".txt").toPath(), list.getValue());
		}
		speller = new SpellService(words);
		SpellCheckClient.baseAddress = speller.start();
	}

	@After
	public void stopServers() {
		speller.stop();
		SpellCheckClient.baseAddress = null;
	}

	@Test
	public void misspelledWordIsMarkedAndASuggestionReplacesIt() throws Exception {
		InboxSyncTest.addImapAccount(server);
		MessagesHostActivity host = InboxSyncTest.openInbox();
		SortFilterTest.choose(host, "Compose");
		MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
		EditText body = compose.findViewById(R.id.text);
		body.setText("Thanks for the quick anser, see you on Friday.");

		FolderManagementTest.chooseFromMenu(compose, "Spell check");
		await(() -> !marked(body).isEmpty());
		assertEquals(Arrays.asList("anser"), marked(body));

		// A tap on the word shows the suggestions; the first replaces it.
		int at = body.getText().toString().indexOf("anser") + 1;
		Layout layout = body.getLayout();
		float x = body.getTotalPaddingLeft() + layout.getPrimaryHorizontal(at);
		float y = body.getTotalPaddingTop() + layout.getLineTop(layout.getLineForOffset(at)) + 1;
		body.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
		assertEquals("answer", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text)).getText().toString());
		list.performItemClick(null, 0, 0);
		assertEquals("Thanks for the quick answer, see you on Friday.", body.getText().toString());
		assertTrue(marked(body).isEmpty());

		// Another language, chosen from the spell menu, checks the text again in that language.
		body.setText("Danke, bis Freitag. Die schnelle Antwrt.");
		FolderManagementTest.chooseFromMenu(compose, "Spell language");
		AlertDialog languages = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ArrayList<View> option = new ArrayList<>();
		languages.getWindow().getDecorView().findViewsWithText(option, "Deutsch", View.FIND_VIEWS_WITH_TEXT);
		option.get(0).performClick();
		languages.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> !marked(body).isEmpty());
		assertEquals(Arrays.asList("Antwrt"), marked(body));
	}

	private static List<String> marked(EditText body) {
		Editable text = body.getText();
		List<String> words = new ArrayList<>();
		for (SuggestionSpan2 span : text.getSpans(0, text.length(), SuggestionSpan2.class)) {
			words.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
		}
		return words;
	}

}
