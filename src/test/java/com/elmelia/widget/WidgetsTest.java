package com.elmelia.widget;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.library.R;
import com.elmelia.mail.FolderUtils;
import com.elmelia.newmail.NotificationsTest;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.widget.list.ListProviderExtras;
import com.elmelia.widget.list.MailListWidget;
import com.elmelia.widget.list.WidgetListProviderGlobal;
import com.elmelia.widget.list.adapter.RemoteListViewAdapterCreationService;
import com.elmelia.widget.utils.WidgetViewManager;
import com.elmelia.widget.view.UI.WidgetIconConfigureActivity;
import com.elmelia.widget.view.UI.WidgetListConfigureActivity;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.commons.dependency.DependencyLocator;

import app.ui.callbacks.MessageListHost;
import mail.model.FolderDisplayMode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home-screen widgets over the IMAP inbox that the periodic check filled: each configure screen saves the chosen
 * account; the counter shows its unread count and opens its inbox; the list shows its inbox messages
 * (MessagesWidgetHost.listFolders), checks one and marks it read; after a check with new mail both show the new count
 * and the list its new rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class WidgetsTest {
	@Rule
	public final MailServer mail = new MailServer();
	private GreenMail server;
	private Application app;
	private ShadowAppWidgetManager widgets;

	@Before
	public void startServer() {
		server = mail.server;
		app = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
	}

	@Test
	public void counterAndListWidgetsDrawAndAct() throws Exception {
		AccountSetupTest.addImapAccount(server, EMAIL, PASSWORD);
		GreenMailUtil.sendTextEmail(EMAIL, "Bob Stone <bob@example.org>", "Lunch on Friday", "See you.", server.getSmtp().getServerSetup());
		NotificationsTest.fireCheckAlarm(app);
		OfflineMailboxMessageRepository store = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
		await(() -> store.findRawUidsPaged(EMAIL, FolderUtils.ROOT_ID, 10).length == 1);

		int counter = configure(WidgetIconCounter.class, R.layout.widget_counter, WidgetIconConfigureActivity.class);
		View view = widgets.getViewFor(counter);
		assertEquals("1", ((TextView) view.findViewById(R.id.widget_counter_count)).getText().toString());
		view.findViewById(R.id.widget_counter_group).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(MessagesHostActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(EMAIL, open.getStringExtra("Email"));

		int list = configure(WidgetListProviderGlobal.class, R.layout.widget_list, WidgetListConfigureActivity.class);
		Intent adapter = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, list);
		RemoteViewsFactory rows = Robolectric.buildService(RemoteListViewAdapterCreationService.class).create().get().onGetViewFactory(adapter);
		rows.onDataSetChanged();
		assertEquals(2, rows.getCount());
		View row = rows.getViewAt(0).apply(app, new FrameLayout(app));
		assertEquals("Lunch on Friday", ((TextView) row.findViewById(R.id.subject)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.sender)).getText().toString().contains("Bob Stone"));

		MessageListHost host = DependencyLocator.getInstance3(MessageListHost.class);
		String id = host.listFolders(EMAIL).get(0).id;
		new WidgetListProviderGlobal().onReceive(app, action(ListProviderExtras.extraCheckboxClick, list).putExtra(ListProviderExtras.extraMessageId, id));
		assertEquals("1", ((TextView) widgets.getViewFor(list).findViewById(R.id.widget_list_select)).getText().toString());
		new WidgetListProviderGlobal().onReceive(app, action(ListProviderExtras.extraMarkAsRead, list));
		// The widget counts the checked message read at once and hands the action to the host.
		assertEquals(0, WidgetViewManager.<MailListWidget>findWidgetViewById(FolderDisplayMode.list, list).getState().unreadCount);

		// A check brings three new mails: the counter shows them, and the list reloads with their rows.
		for (String subject : new String[] { "Budget", "Agenda", "Minutes" }) {
			GreenMailUtil.sendTextEmail(EMAIL, "Ann Lee <ann@example.org>", subject, "Figures.", server.getSmtp().getServerSetup());
		}
		NotificationsTest.fireCheckAlarm(app);
		await(() -> "3".equals(((TextView) widgets.getViewFor(counter).findViewById(R.id.widget_counter_count)).getText().toString()));
		rows.onDataSetChanged();
		assertEquals(5, rows.getCount());
	}

	/**
	 * Places a widget and saves its configure screen with the (only) account chosen.
	 */
	private int configure(Class<? extends AppWidgetProvider> provider, int layout, Class<? extends Activity> screen) {
		int id = widgets.createWidget(provider, layout);
		Intent intent = new Intent(app, screen).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		Activity configure = Robolectric.buildActivity(screen, intent).setup().get();
		ListView accounts = configure.findViewById(R.id.widget_config_select);
		accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
		configure.findViewById(R.id.widget_config_add).performClick();
		assertTrue(configure.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
		assertEquals(EMAIL, ((TextView) widgets.getViewFor(id).findViewById(layout == R.layout.widget_list ? R.id.widget_list_account : R.id.widget_counter_title)).getText().toString());
		return id;
	}

	private static Intent action(String name, int widgetId) {
		return new Intent(name).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
	}
}
