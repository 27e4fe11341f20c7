package com.elmelia.activity.account;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.account.AccountSetupTest.clickNext;
import static com.elmelia.activity.account.AccountSetupTest.setText;
import static com.elmelia.activity.account.AccountSetupTest.text;
import static com.elmelia.activity.messageslist.InboxSyncTest.openInbox;
import static com.elmelia.activity.messageslist.NavDrawerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.AccountUtils;
import com.elmelia.ProtocolNames;
import com.elmelia.activity.messageactivity.ReadMessageTest;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.MessagesListFragment;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.library.R;
import com.elmelia.models.AccountModel;
import com.elmelia.utils.AppUtils;
import com.icegreen.greenmail.util.GreenMail;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * A WebDAV (Exchange 2003/2007) account added through the wizard against a small WebDAV server on
 * this machine, which records the requests it gets; the list's refresh syncs the inbox, whose
 * messages are listed and open with their bodies; a message removed on the server leaves the list
 * at the next refresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class WebDavAccountTest {
	private static final String EMAIL = "user@example.com";
	private static final String[] SUBJECTS = { "Budget review", "Team lunch" };
	private static final String[] FROM = { "bob@example.org", "ann@example.org" };
	private static final String[] CREATED = { "2024-03-04T09:00:00.000Z", "2024-03-05T12:00:00.000Z" };
	private static final String[] BODIES = { "The figures are in.", "Noon at the corner place." };

	private HttpServer server;
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	// Once set, the inbox's next replication tells that Budget review was removed on the server.
	private volatile boolean budgetRemoved;
	// Once set, OPTIONS asks for the forms login (440) until the login form was posted, which
	// answers 302 with a Location relative to the server.
	private volatile boolean formsLogin;
	private volatile boolean loggedIn;

	/**
	 * OPTIONS is allowed; PROPFIND on the mailbox names its well-known folders; the inbox holds two
	 * messages, and every other request answers with the replication token (token-2, with Budget
	 * review's deletion, once it was removed).
	 */
	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
			String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String method = exchange.getRequestMethod();
			String mailbox = "http://127.0.0.1:" + server.getAddress().getPort() + "/exchange/user/";
			String body;
			if ("OPTIONS".equals(method)) {
				exchange.sendResponseHeaders(formsLogin && !loggedIn ? 440 : 200, -1);
				exchange.close();
				return;
			} else if ("POST".equals(method) && formsLogin) {
				loggedIn = true;
				exchange.getResponseHeaders().set("Location", "/exchange/user/");
				exchange.sendResponseHeaders(302, -1);
				exchange.close();
				return;
			} else if ("PROPFIND".equals(method)) {
				body = "<a:response><a:href>" + mailbox + "</a:href><a:propstat><a:status>HTTP/1.1 200 OK</a:status><a:prop>"
						+ "<d:inbox>" + mailbox + "Inbox</d:inbox><d:drafts>" + mailbox + "Drafts</d:drafts>"
						+ "<d:sendmsg>" + mailbox + "%23%23DavMailSubmissionURI%23%23</d:sendmsg>"
						+ "<d:deleteditems>" + mailbox + "Deleted%20Items</d:deleteditems>"
						+ "</a:prop></a:propstat></a:response>";
			} else {
				// The first replication lists the items; a SEARCH by repl-uid or a BPROPFIND of an
				// item's href gets its properties with the body; X-MS-ENUMATTS finds no attachments.
				body = "";
				for (int n = 0; n < 2 && !"X-MS-ENUMATTS".equals(method); n++) {
					String href = mailbox + "Inbox/" + (n + 1) + ".EML";
					String props = "<r:repl-uid>uid-" + n + "</r:repl-uid><a:href>" + href + "</a:href>"
							+ "<a:creationdate>" + CREATED[n] + "</a:creationdate><d:read>0</d:read>";
					if (request.contains("'uid-" + n + "'") || request.contains(href)) {
						body += "<a:response><a:href>" + href + "</a:href><a:propstat><a:status>HTTP/1.1 200 OK</a:status><a:prop>" + props
								+ "<d:subject>" + SUBJECTS[n] + "</d:subject><d:from>" + FROM[n] + "</d:from><d:to>" + EMAIL + "</d:to>"
								+ "<d:textdescription>" + BODIES[n] + "</d:textdescription></a:prop></a:propstat></a:response>";
					} else if (request.contains("<r:collblob>") && !request.contains("token-")) {
						body += "<a:response><a:propstat><a:prop>" + props + "</a:prop></a:propstat></a:response>";
					}
				}
				String token = "token-1";
				if (budgetRemoved && request.contains("<r:collblob>token-1<")) {
					body += "<a:response><a:href>" + mailbox + "Inbox/1.EML</a:href><r:changetype>delete</r:changetype><a:propstat>"
							+ "<a:status>HTTP/1.1 200 OK</a:status><a:prop><r:repl-uid>uid-0</r:repl-uid></a:prop></a:propstat></a:response>";
					token = "token-2";
				} else if (request.contains("token-2")) {
					token = "token-2";
				}
				body += "<a:repl><a:collblob>" + token + "</a:collblob></a:repl>";
			}
			byte[] xml = ("<?xml version=\"1.0\"?><a:multistatus xmlns:a=\"DAV:\" xmlns:d=\"urn:schemas:httpmail:\" "
					+ "xmlns:r=\"http://schemas.microsoft.com/repl/\">" + body
					+ "</a:multistatus>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml");
			exchange.sendResponseHeaders(207, xml.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(xml);
			}
		});
		server.start();
	}

	@After
	public void tearDown() {
		AccountModel account = ServiceLocator.getMailboxModel().getAccountByEmail(EMAIL);
		if (account != null) {
			AccountUtils.onAccountRemoved(account);
		}
		server.stop(0);
	}

	@Test
	public void addedAccountsRefreshListsItsMessagesAndOneOpens() {
		Activity setup = openSetup();
		// The host's label stands above it and names it; left empty, Next says that name is required.
		View field = setup.findViewById(R.id.incoming_host);
		ViewGroup form = (ViewGroup) field.getParent();
		assertEquals("Server", ((TextView) form.getChildAt(form.indexOfChild(field) - 1)).getText().toString());
		tap(setup.getWindow().getDecorView().findViewById(R.id.next));
		assertEquals("Server - REQUIRED", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The server version choices and the ISA box read as words.
		assertEquals("Exchange 2003", text(setup, R.id.auth_path_2003));
		assertEquals("Exchange 2007", text(setup, R.id.auth_path_2007));
		assertEquals("ISA", text(setup, R.id.isa));
		fillAndFinish(setup);
		assertEquals(ProtocolNames.PROTOCOL_WEBDAV, AppUtils.getProviderSettings2(EMAIL).incoming.protocol);

		requests.clear();
		MessagesHostActivity host = openInbox();
		MessagesListFragment fragment = host.getCurrentListFragment();
		fragment.refreshMessages();
		await(() -> requests.contains("SEARCH /exchange/user/Inbox"));

		// The served messages are listed, and one opens with its body fetched from the server.
		ListView list = host.findViewById(android.R.id.list);
		await(() -> InboxSyncTest.position(list, "Budget review") >= 0);
		InboxSyncTest.openMessage(list, "Team lunch");
		ReadMessageTest.awaitBody(host, "Noon at the corner place.");

		// Budget review removed on the server: the next refresh takes its row off the list.
		budgetRemoved = true;
		fragment.refreshMessages();
		await(() -> InboxSyncTest.position(list, "Budget review") < 0);
		assertTrue(InboxSyncTest.position(list, "Team lunch") >= 0);
	}

	@Test
	public void formsLoginRedirectingToARelativeLocationAddsTheAccount() {
		formsLogin = true;
		Activity setup = openSetup();
		fillAndFinish(setup);
		assertTrue(loggedIn);
	}

	/**
	 * With SSL, a server whose certificate is trusted (here the test trust store's) but names another
	 * host than 127.0.0.1 gets no request, and the account is not added.
	 */
	@Test
	@ConscryptMode(ConscryptMode.Mode.OFF)
	public void sslServerWhoseCertificateNamesAnotherHostIsRefused() throws Exception {
		File keys = File.createTempFile("greenmail", ".p12");
		Files.copy(GreenMail.class.getResourceAsStream("/greenmail.p12"), keys.toPath(), StandardCopyOption.REPLACE_EXISTING);
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(Files.newInputStream(keys.toPath()), "changeit".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "changeit".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/", exchange -> {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		https.start();
		System.setProperty("javax.net.ssl.trustStore", keys.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		try {
			Activity setup = openSetup();
			setText(setup, R.id.incoming_username, "user");
			setText(setup, R.id.incoming_host, "127.0.0.1");
			((CheckBox) setup.findViewById(R.id.incoming_ssl)).setChecked(true);
			setText(setup, R.id.incoming_port, String.valueOf(https.getAddress().getPort()));
			clickNext(setup);
			// The progress dialog first, then the failure's message.
			await(() -> setup.isFinishing() || ShadowDialog.getShownDialogs().size() > 1);
			assertTrue(requests.isEmpty());
			assertNull(ServiceLocator.getMailboxModel().getAccountByEmail(EMAIL));
		} finally {
			System.clearProperty("javax.net.ssl.trustStore");
			System.clearProperty("javax.net.ssl.trustStorePassword");
			https.stop(0);
		}
	}

	/**
	 * The WebDAV setup screen, reached from the protocol chooser's WebDAV button.
	 */
	private static Activity openSetup() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSetupChooseProtocolActivity.class)
				.putExtra("Email", EMAIL).putExtra("Password", "secret");
		Activity chooser = Robolectric.buildActivity(AccountSetupChooseProtocolActivity.class, intent).setup().get();
		tap(chooser.findViewById(R.id.webdav_button));
		Activity setup = Robolectric.buildActivity(AccountManualSetupWebDavActivity.class, shadowOf(chooser).getNextStartedActivity()).setup().visible().get();
		return setup;
	}

	/**
	 * The account's user, this server's address and port without SSL, then Next; the screen
	 * finishes with the account added.
	 */
	private void fillAndFinish(Activity setup) {
		setText(setup, R.id.incoming_username, "user");
		setText(setup, R.id.incoming_host, "127.0.0.1");
		((CheckBox) setup.findViewById(R.id.incoming_ssl)).setChecked(false);
		setText(setup, R.id.incoming_port, String.valueOf(server.getAddress().getPort()));
		clickNext(setup);
		await(setup::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
	}
}
