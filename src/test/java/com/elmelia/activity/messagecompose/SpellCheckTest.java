package com.elmelia.activity.messagecompose;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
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
import com.elmelia.library.R;
import com.icegreen.greenmail.util.GreenMail;
import com.jalnetor.speller.SuggestionSpan2;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Spell check in the compose screen: the body goes to the spelling service (a local one, standing in for the
 * address the client posts to), the words it marks are underlined, a tap shows their suggestions and picking one
 * replaces the word.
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
	private HttpServer speller;

	@Before
	public void startServers() throws IOException {
		server = mail.server;
		// The spelling service: marks each word of the request's text missing from the words of its language, with the
		// nearest words.
		speller = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		speller.createContext("/tbproxy/spell", exchange -> {
			StringBuilder reply = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><spellresult error=\"0\">");
			Matcher lang = Pattern.compile("lang=(\\w+)").matcher(exchange.getRequestURI().getQuery());
			List<String> words = WORDS.get(lang.find() ? lang.group(1) : null);
			try {
				String text = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exchange.getRequestBody())
						.getElementsByTagName("text").item(0).getTextContent();
				for (Matcher m = Pattern.compile("\\p{L}+").matcher(text); m.find();) {
					String word = m.group().toLowerCase();
					if (!words.contains(word)) {
						String[] near = words.stream().sorted(Comparator.comparingInt(w -> distance(w, word))).limit(2).toArray(String[]::new);
						reply.append(String.format("<c o=\"%d\" l=\"%d\" s=\"%d\">%s</c>", m.start(), word.length(), near.length, String.join("\t", near)));
					}
				}
			} catch (Exception e) {
				throw new IOException(e);
			}
			byte[] body = reply.append("</spellresult>").toString().getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		speller.start();
		int port = speller.getAddress().getPort();
		URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL u) throws IOException {
				return new URL("http", "127.0.0.1", port, u.getFile()).openConnection();
			}
		});
	}

	@After
	public void stopServers() {
		speller.stop(0);
	}

	@Test
	public void misspelledWordIsMarkedAndASuggestionReplacesIt() throws Exception {
		InboxSyncTest.addImapAccount(server);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageComposeActivity.class).putExtra("Email", EMAIL).putExtra("Action", 5);
		MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().visible().get();
		EditText body = compose.findViewById(R.id.text);
		body.setText("Thanks for the quick anser, see you on Friday.");

		compose.handleCommand(11);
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
		compose.handleCommand(12);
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

	private static int distance(String a, String b) {
		int[] d = new int[b.length() + 1];
		for (int j = 0; j <= b.length(); j++) {
			d[j] = j;
		}
		for (int i = 1; i <= a.length(); i++) {
			int diagonal = d[0];
			d[0] = i;
			for (int j = 1; j <= b.length(); j++) {
				int above = d[j];
				d[j] = Math.min(Math.min(d[j] + 1, d[j - 1] + 1), diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
				diagonal = above;
			}
		}
		return d[b.length()];
	}
}
