package com.elmelia.activity.messageactivity;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.AccountUtils;
import com.elmelia.ProtocolNames;
import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messagecompose.ComposeExtrasTest;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.ListActionsTest;
import com.elmelia.activity.messageslist.ListMenusTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.activity.messageslist.RowSwipeTest;
import com.elmelia.library.R;
import com.elmelia.models.AccountModel;
import com.elmelia.models.AccountStore;
import com.elmelia.preferences.PreloadAndIndexTest;
import com.elmelia.preferences.SettingsTest;
import com.elmelia.preferences.TrustedSendersActivity;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.service.RemoteMailService;
import com.elmelia.utils.AppUtils;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.sun.net.httpserver.HttpServer;
import com.jalnetor.commons.dependency.DependencyLocator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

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
 * Reading: messages fetched by the POP3 check are opened from the message list the start shows;
 * the message screen shows the headers, the body and the attachments, Next moves on, and a
 * mailing list message's bar unsubscribes; an HTML message's inline image reaches its page through
 * the embedded-content provider, and goes along when the message is forwarded; a remote image
 * loads once Show images is touched, and a sender always allowed from the bar's menu has the images
 * of their next message shown at once, until Settings' Trusted senders deletes them from its list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class ReadMessageTest {
	private static final String EMAIL = "reader@127.0.0.1";

	@Rule
	public final MailServer mail = new MailServer();
	private GreenMail server;

	@Before
	public void setUp() throws Exception {
		server = mail.server;
		GreenMailUser user = server.setUser(EMAIL, EMAIL, "secret");
		MimeMultipart alternative = new MimeMultipart("alternative");
		alternative.addBodyPart(part("Plain agenda", "text/plain; charset=utf-8"));
		alternative.addBodyPart(part("<p>The <b>HTML</b> agenda</p>", "text/html; charset=utf-8"));
		MimeBodyPart body = new MimeBodyPart();
		body.setContent(alternative);
		MimeBodyPart file = part("1. Budget", "text/plain; charset=utf-8");
		file.setFileName("agenda.txt");
		MimeMultipart mixed = new MimeMultipart(body, file);
		MimeMessage agenda = message("Bob Stone <bob@example.org>", "Agenda", mixed, 0);
		agenda.setHeader("List-Unsubscribe", "<mailto:leave@example.org?subject=stop&body=remove%20me>");
		user.deliver(agenda);
		MimeMultipart plain = new MimeMultipart(part("See you at noon.", "text/plain; charset=utf-8"));
		user.deliver(message("Carol <carol@example.org>", "Lunch", plain, 3600000));

		AccountModel m = new AccountModel();
		m.email = EMAIL;
		DependencyLocator.getInstance3(AccountStore.class).addAccount(m, settings(ProtocolNames.PROTOCOL_POP3, server.getPop3().getPort()),
				settings(ProtocolNames.PROTOCOL_SMTP, server.getSmtp().getPort()));
		DependencyLocator.getInstance3(RemoteMailService.class).refreshAccounts();
		AtomicBoolean done = new AtomicBoolean();
		AppUtils.refreshAccountWith(EMAIL, () -> done.set(true));
		await(done::get);
	}

	@After
	public void tearDown() {
		AccountModel account = DependencyLocator.getInstance3(AccountStore.class).getAccountByEmail(EMAIL);
		if (account != null) {
			AccountUtils.onAccountRemoved(account);
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text layout, so that a tap finds its link
	public void messageOpensWithHeadersBodyAndAttachmentsAndNextMovesOn() throws Exception {
		MessagesHostActivity host = InboxSyncTest.openInbox();
		ListView list = host.findViewById(android.R.id.list);
		await(() -> messageRow(list, 1) >= 0);

		// Newest first: the second row is Lunch, flagged from the list. The host shows it in its
		// details pane, the plain text body as HTML, its header with the flag.
		ListActionsTest.select(list, "Lunch");
		ListActionsTest.chooseForSelection(host, "Flag");
		ListActionsTest.clearSelection(host.getCurrentListFragment());
		open(list, 1);
		awaitBody(host, "See you at noon.");
		String shown = text(host.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Carol <carol@example.org>") && shown.contains(EMAIL));
		assertEquals("Lunch", subject(host));
		assertTrue(button(host, R.id.flag).isShown());

		// Lunch is the older of two: the toolbar offers Next (the newer message, opened by its
		// number) but not Previous.
		await(() -> button(host, R.id.next).isEnabled());
		assertFalse(button(host, R.id.previous).isEnabled());
		assertTrue(button(host, R.id.next).isShown());
		NavDrawerTest.tap(button(host, R.id.next));
		awaitBody(host, "The <b>HTML</b> agenda");
		assertEquals("Agenda", subject(host));
		assertTrue(text(host.getWindow().getDecorView()).contains("agenda.txt"));
		await(() -> button(host, R.id.previous).isEnabled());
		assertFalse(button(host, R.id.next).isEnabled());

		// Agenda came through a mailing list: its bar is on screen in the new message view, and
		// Unsubscribe, once confirmed, sends the mail its header asks for to the list's address, and
		// the bar tells so at once.
		TextView bar = barText(details(host).getView());
		assertTrue(bar.isShown());
		tapLink(bar, "Unsubscribe");
		NavDrawerTest.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		await(() -> bar.getText().toString().startsWith("Unsubscribe request sent on"));
		await(() -> server.getReceivedMessagesForDomain("example.org").length == 1);
		MimeMessage sent = server.getReceivedMessagesForDomain("example.org")[0];
		assertEquals("leave@example.org", sent.getRecipients(MimeMessage.RecipientType.TO)[0].toString());
		assertEquals("stop", sent.getSubject());
		assertEquals("remove me", ((Multipart) sent.getContent()).getBodyPart(0).getContent());
		assertEquals(EMAIL, sent.getFrom()[0].toString());

		// An HTML message whose image is an inline part, referenced by its Content-ID.
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R' };
		MimeBodyPart image = new MimeBodyPart();
		image.setDataHandler(new DataHandler(new ByteArrayDataSource(png, "image/png")));
		image.setContentID("<chart1@example.org>");
		image.setDisposition(MimeBodyPart.INLINE);
		MimeMultipart related = new MimeMultipart("related");
		related.addBodyPart(part("<p>Sales chart: <img src=\"cid:chart1@example.org\"></p>", "text/html; charset=utf-8"));
		related.addBodyPart(image);
		server.getManagers().getUserManager().getUser(EMAIL).deliver(message("Bob Stone <bob@example.org>", "Chart", related, 0));
		MessagesHostActivity inbox = InboxSyncTest.openInbox();
		inbox.getCurrentListFragment().refreshMessages();
		InboxSyncTest.openMessage(inbox.findViewById(android.R.id.list), "Chart");
		awaitBody(inbox, "Sales chart:");

		// The page asks the embedded-content provider for the image, which gives its bytes while the
		// message is open.
		String html = shadowOf(webView(inbox.getWindow().getDecorView())).getLastLoadDataWithBaseURL().data;
		Matcher src = Pattern.compile("<img src=\"(content://com\\.elmelia\\.embedded/[^\"]+)\"").matcher(html);
		assertTrue(html, src.find());
		InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(src.group(1)));
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		await(() -> {
			try {
				got.write(in.readAllBytes());
			} catch (IOException e) {
				throw new AssertionError(e);
			}
			return got.size() >= png.length;
		});
		in.close();
		assertArrayEquals(png, got.toByteArray());

		// Forwarded, the message's html keeps the image's cid: reference and the image goes along.
		MessageComposeActivity forward = respond(inbox, "Forward");
		((TextView) forward.findViewById(R.id.to).findViewById(R.id.edit)).setText("carol@example.net");
		ComposeExtrasTest.command(forward, "Send");
		await(() -> server.getReceivedMessagesForDomain("example.net").length == 1);
		Multipart forwarded = (Multipart) server.getReceivedMessagesForDomain("example.net")[0].getContent();
		String forwardedHtml = (String) ((Multipart) forwarded.getBodyPart(0).getContent()).getBodyPart(1).getContent();
		MimeBodyPart forwardedImage = (MimeBodyPart) forwarded.getBodyPart(1);
		assertTrue(forwardedHtml, forwardedHtml.contains("<img src=\"cid:" + forwardedImage.getContentID().replaceAll("[<>]", "") + "\">"));
		assertArrayEquals(png, forwardedImage.getInputStream().readAllBytes());

		// An HTML message whose image is on the web (a server on this machine): the page's request
		// for it is held back and the bar offers to show images; touched, the request goes through.
		AtomicInteger fetched = new AtomicInteger();
		HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.createContext("/logo.png", exchange -> {
			fetched.incrementAndGet();
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		web.start();
		try {
			String logo = "http://127.0.0.1:" + web.getAddress().getPort() + "/logo.png";
			MimeMultipart newsletter = new MimeMultipart(part("<p>New in: <img src=\"" + logo + "\"></p>", "text/html; charset=utf-8"));
			MessagesHostActivity news = openFromShop("Newsletter", newsletter, logo);
			assertArrayEquals(new byte[0], load(news, logo));
			View showImages = details(news).getView().findViewById(R.id.show_images);
			await(showImages::isShown);
			NavDrawerTest.tap(showImages);
			await(() -> !showImages.isShown());
			assertArrayEquals(png, load(news, logo));
			assertEquals(1, fetched.get());

			// The sender's next mail holds its image back again; the bar's menu, "Always show images
			// for this sender", lets it through, and the mail after that shows it with no bar.
			MessagesHostActivity offers = openFromShop("Offers", newsletter, logo);
			assertArrayEquals(new byte[0], load(offers, logo));
			View offersBar = details(offers).getView().findViewById(R.id.show_images);
			await(offersBar::isShown);
			NavDrawerTest.tap(details(offers).getView().findViewById(R.id.show_images_settings_button));
			PrintTest.click(Strings.alwaysShowImagesForSender());
			await(() -> !offersBar.isShown());
			assertArrayEquals(png, load(offers, logo));
			MessagesHostActivity sale = openFromShop("Sale", newsletter, logo);
			assertArrayEquals(png, load(sale, logo));
			assertFalse(details(sale).getView().findViewById(R.id.show_images).isShown());

			// Settings, Trusted senders lists the shop; its row's menu, Delete, takes it off, and the shop's next mail
			// holds its image back again.
			PreloadAndIndexTest.touchSettingsRow(InboxSyncTest.openInbox(), Strings.keepString("Trusted senders to load web resources"));
			Activity trusted = SettingsTest.open(ListMenusTest.started(TrustedSendersActivity.class));
			ListView senders = SettingsTest.find(trusted.getWindow().getDecorView(), ListView.class);
			View shop = RowSwipeTest.labelled(senders, "news@shop.example");
			assertTrue("the shop is not listed", shop != null && shop.isShown());
			NavDrawerTest.tap(((View) shop.getParent()).findViewById(R.id.overflow));
			PrintTest.click("Delete");
			assertNull(RowSwipeTest.labelled(senders, "news@shop.example"));
			MessagesHostActivity clearance = openFromShop("Clearance", newsletter, logo);
			assertArrayEquals(new byte[0], load(clearance, logo));
			await(details(clearance).getView().findViewById(R.id.show_images)::isShown);
		} finally {
			web.stop(0);
		}
	}

	/**
	 * The shop's mail delivered, the inbox refreshed and the mail opened until its page holds the logo.
	 */
	private MessagesHostActivity openFromShop(String subject, MimeMultipart content, String logo) throws Exception {
		server.getManagers().getUserManager().getUser(EMAIL).deliver(message("Shop <news@shop.example>", subject, content, 0));
		MessagesHostActivity host = InboxSyncTest.openInbox();
		host.getCurrentListFragment().refreshMessages();
		InboxSyncTest.openMessage(host.findViewById(android.R.id.list), subject);
		awaitBody(host, logo);
		return host;
	}

	/**
	 * What the page's web engine gets when it asks for a resource: the client's own response, or the
	 * resource from the network when the client lets the request go (Robolectric's engine fetches
	 * nothing itself).
	 */
	private static byte[] load(Activity host, String url) throws IOException {
		WebView web = webView(host.getWindow().getDecorView());
		WebResourceResponse held = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, url);
		if (held != null) {
			return held.getData() == null ? new byte[0] : held.getData().readAllBytes();
		}
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * The open message's reply menu item with this label, and the compose screen it starts.
	 */
	public static MessageComposeActivity respond(MessagesHostActivity host, String label) {
		NavDrawerTest.tap(details(host).getView().findViewById(R.id.reply_overflow));
		PrintTest.click(label);
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null && MessageComposeActivity.class.getName().equals(next[0].getComponent().getClassName()));
		return Robolectric.buildActivity(MessageComposeActivity.class, next[0]).setup().visible().get();
	}

	/**
	 * Taps the view's link whose text is the label.
	 */
	public static void tapLink(TextView view, String label) {
		Spanned links = (Spanned) view.getText();
		for (ClickableSpan link : links.getSpans(0, links.length(), ClickableSpan.class)) {
			if (label.contentEquals(links.subSequence(links.getSpanStart(link), links.getSpanEnd(link)))) {
				tapLink(view, link);
			}
		}
	}

	/**
	 * A finger's tap on the middle of the link's text, where the view's layout draws it.
	 */
	public static void tapLink(TextView view, ClickableSpan link) {
		shadowOf(Looper.getMainLooper()).idle();
		Spanned text = (Spanned) view.getText();
		int start = text.getSpanStart(link);
		int end = text.getSpanEnd(link);
		Layout layout = view.getLayout();
		int line = layout.getLineForOffset(start);
		float right = layout.getLineForOffset(end) == line ? layout.getPrimaryHorizontal(end) : layout.getLineRight(line);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getTotalPaddingLeft() - view.getScrollX() + (layout.getPrimaryHorizontal(start) + right) / 2;
		float y = at[1] + view.getTotalPaddingTop() - view.getScrollY() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
		Rect shown = new Rect();
		assertTrue(text + " is not on the screen", view.isShown() && view.getGlobalVisibleRect(shown) && shown.contains((int) x, (int) y));
		View window = view.getRootView();
		long now = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static View button(MessagesHostActivity host, int id) {
		return details(host).getView().findViewById(id);
	}

	private static TextView barText(View view) {
		if (view instanceof TextView && ((TextView) view).getText().toString().startsWith("Mailing list message")) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = barText(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static MessageFragment details(MessagesHostActivity host) {
		return (MessageFragment) host.getSupportFragmentManager().findFragmentById(R.id.details);
	}

	private static String subject(MessagesHostActivity host) {
		return ((TextView) details(host).getView().findViewById(R.id.subject)).getText().toString();
	}

	public static void open(ListView list, int n) {
		int at = messageRow(list, n);
		NavDrawerTest.tap(list.getChildAt(at - list.getFirstVisiblePosition()));
	}

	/**
	 * Waits for the body in the message's web view. The viewer first loads a placeholder page and
	 * the message once the engine reports that page finished, which the test does for it.
	 */
	public static void awaitBody(Activity host, String body) {
		await(() -> {
			WebView web = webView(host.getWindow().getDecorView());
			String html = web == null || shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
			if (html.contains("font-size: 1px")) {
				shadowOf(web).getWebViewClient().onPageFinished(web, null);
			}
			return html.contains(body);
		});
	}

	private static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = webView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The texts a view and its children show, a line each.
	 */
	public static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	public static int messageRow(ListView list, int n) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getView(i, null, list).findViewById(R.id.subject) != null && n-- == 0) {
				return i;
			}
		}
		return -1;
	}

	private static MimeBodyPart part(String text, String type) throws Exception {
		MimeBodyPart part = new MimeBodyPart();
		part.setContent(text, type);
		return part;
	}

	private static MimeMessage message(String from, String subject, MimeMultipart content, long age) throws Exception {
		MimeMessage m = new MimeMessage(Session.getInstance(new java.util.Properties()));
		m.setFrom(new InternetAddress(from));
		m.setRecipients(MimeMessage.RecipientType.TO, EMAIL);
		m.setSubject(subject);
		m.setSentDate(new java.util.Date(System.currentTimeMillis() - age));
		m.setContent(content);
		m.saveChanges();
		return m;
	}

	private static ProviderSettings settings(String protocol, int port) {
		ProviderSettings s = new ProviderSettings();
		s.protocol = protocol;
		s.host = "127.0.0.1";
		s.port = port;
		s.username = EMAIL;
		s.password = "secret";
		return s;
	}
}
