package com.elmelia.activity.messagecompose;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.NavDrawerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.RowSwipeTest;
import com.elmelia.activity.messageslist.SortFilterTest;
import com.elmelia.library.R;
import com.google.standin.SpellService;
import com.icegreen.greenmail.util.GreenMail;
import com.jalnetor.speller.SpellCheckClient;
import com.jalnetor.speller.SpellSuggestionSpan;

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
 * Spell check, touched in the overflow of the compose screen opened from the inbox: the body goes to the spelling
 * service (a local one, standing in for the address the client posts to), the words it marks are underlined, a touch
 * on one shows its suggestions and touching one replaces the word.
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
		body.setText("Thanks for the quick anser, see you on Friday the 4th, FYI.");

		// Spell check, touched in compose's overflow, marks the misspelled word; words in capitals and words with digits stay unmarked.
		ComposeExtrasTest.chooseFromOverflow(compose, "Spell check");
		await(() -> !marked(body).isEmpty());
		assertEquals(Arrays.asList("anser"), marked(body));

		// A finger on the word, where the body's layout draws it, shows the suggestions; touching the first replaces it.
		int at = body.getText().toString().indexOf("anser") + 1;
		Layout layout = body.getLayout();
		int[] origin = new int[2];
		body.getLocationInWindow(origin);
		float x = origin[0] + body.getTotalPaddingLeft() + layout.getPrimaryHorizontal(at) - body.getScrollX();
		float y = origin[1] + body.getTotalPaddingTop() + (layout.getLineTop(layout.getLineForOffset(at)) + layout.getLineBottom(layout.getLineForOffset(at))) / 2f - body.getScrollY();
		Rect shown = new Rect();
		assertTrue("the word is not on the screen", body.getGlobalVisibleRect(shown) && shown.contains((int) x, (int) y));
		long now = SystemClock.uptimeMillis();
		body.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		body.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View suggestions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Each suggestion reads on one line in the popup as laid out.
		ListView list = suggestions.findViewById(R.id.list);
		await(() -> list.getChildCount() > 0 && !list.isLayoutRequested());
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView word = list.getChildAt(i).findViewById(R.id.text);
			assertEquals(word.getText() + " wraps", 1, word.getLineCount());
		}
		tap(RowSwipeTest.labelled(suggestions, "answer"));
		assertEquals("Thanks for the quick answer, see you on Friday the 4th, FYI.", body.getText().toString());
		assertTrue(marked(body).isEmpty());

		// Another language, touched in the overflow, checks the text again in that language.
		body.setText("Danke, bis Freitag. Die schnelle Antwrt.");
		ComposeExtrasTest.chooseFromOverflow(compose, "Spell language");
		AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
		tap(RowSwipeTest.labelled(languages.getWindow().getDecorView(), "Deutsch"));
		tap(languages.getButton(AlertDialog.BUTTON_POSITIVE));
		await(() -> !marked(body).isEmpty());
		assertEquals(Arrays.asList("Antwrt"), marked(body));
	}

	private static List<String> marked(EditText body) {
		Editable text = body.getText();
		List<String> words = new ArrayList<>();
		for (SpellSuggestionSpan span : text.getSpans(0, text.length(), SpellSuggestionSpan.class)) {
			words.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
		}
		return words;
	}

}
