package com.elmelia.activity.messageslist;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.InboxSyncTest.addImapAccount;
import static com.elmelia.activity.messageslist.InboxSyncTest.deliver;
import static com.elmelia.activity.messageslist.InboxSyncTest.openInbox;
import static com.elmelia.activity.messageslist.InboxSyncTest.row;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.widget.ListView;

import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.connectionstatus.ConnectionMode;
import com.elmelia.connectionstatus.ConnectionState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The network goes away and comes back on Wi-Fi: the account connects again and fetches the mail
 * that came meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class NetworkBackTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void backOnWifiTheAccountReconnectsAndFetches() throws Exception {
		deliver(mail.server, "Bob Stone <bob@example.org>", "Lunch on Friday");
		addImapAccount(mail.server);
		MessagesHostActivity host = openInbox();
		host.getCurrentListFragment().refreshMessages();
		ListView list = host.findViewById(android.R.id.list);
		await(() -> row(list, "Lunch on Friday") != null);

		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await(() -> ConnectionState.forAccount(EMAIL).getSnapshot().mode == ConnectionMode.NoNetwork);

		deliver(mail.server, "Ann Lee <ann@example.org>", "Minutes");
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await(() -> row(list, "Minutes") != null);
		await(() -> ConnectionState.forAccount(EMAIL).getSnapshot().mode == ConnectionMode.Connected);
	}
}
