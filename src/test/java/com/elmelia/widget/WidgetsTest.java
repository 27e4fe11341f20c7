package com.elmelia.widget;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.folderslist.FoldersScreenActivity;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.ListActionsTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.activity.messageslist.RowSwipeTest;
import com.elmelia.connectionstatus.ConnectionState;
import com.elmelia.library.R;
import com.elmelia.mail.FolderUtils;
import com.elmelia.newmail.NotificationsTest;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.AccountSettingsTest;
import com.elmelia.preferences.Preferences;
import com.elmelia.preferences.SettingsTest;
import com.elmelia.widget.list.MailListWidget;
import com.elmelia.widget.list.WidgetListProviderGlobal;
import com.elmelia.widget.list.adapter.RemoteListViewAdapterCreationService;
import com.elmelia.widget.overflow.WidgetDeleteBasedOnPreferencesActivity;
import com.elmelia.widget.overflow.WidgetListOverflowActivity;
import com.elmelia.widget.utils.WidgetViewManager;
import com.elmelia.widget.view.UI.WidgetIconConfigureActivity;
import com.elmelia.widget.view.UI.WidgetListConfigureActivity;
import com.elmelia.widgethost.WidgetEdgetMoveActivity;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.commons.dependency.DependencyLocator;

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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The home-screen widgets over the IMAP inbox that the periodic check filled: each configure screen saves the chosen
 * account; the counter shows its unread count and opens its inbox; the list shows its inbox messages
 * (MessagesWidgetHost.listFolders), checks one and marks it read; after a check with new mail both show the new count
 * and the list its new rows. The list's overflow Refresh checks the account; its Move moves a checked message to the
 * folder picked, once, also after a garbage collection.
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
		InboxSyncTest.createServerFolders(server, "Spam", "Projects");
		AccountSetupTest.addImapAccount(server, EMAIL, PASSWORD);
		GreenMailUtil.sendTextEmail(EMAIL, "Bob Stone <bob@example.org>", "Lunch on Friday", "See you.", server.getSmtp().getServerSetup());
		NotificationsTest.fireCheckAlarm(app);
		OfflineMailboxMessageRepository store = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
		await(() -> store.findRawUidsPaged(EMAIL, FolderUtils.ROOT_ID, 10).length == 1);

		int counter = configure(WidgetIconCounter.class, R.layout.widget_counter, WidgetIconConfigureActivity.class);
		View view = widgets.getViewFor(counter);
		assertEquals("1", ((TextView) view.findViewById(R.id.widget_counter_count)).getText().toString());
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
		NavDrawerTest.tap(view.findViewById(R.id.widget_counter_group));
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

		// On the home screen: the row's check zone touched selects its message, the widget's mark-read
		// touched counts it read at once and hands the action to the host.
		View widget = showOnHomeScreen(list, rows);
		ListView emails = widget.findViewById(R.id.widget_email_list);
		touch(emails.getChildAt(0).findViewById(Preferences.getCurrent().checkBoxesOnLeftSide ? R.id.check_zone_left : R.id.check_zone_right));
		assertEquals("1", ((TextView) widget.findViewById(R.id.widget_list_select)).getText().toString());
		touch(widget.findViewById(R.id.widget_list_mark_as_read));
		assertEquals(0, WidgetViewManager.<MailListWidget>findWidgetViewById(FolderDisplayMode.list, list).getState().unreadCount);

		// A check brings three new mails: the counter shows them, and the list reloads with their rows.
		for (String subject : new String[] { "Budget", "Agenda", "Minutes" }) {
			GreenMailUtil.sendTextEmail(EMAIL, "Ann Lee <ann@example.org>", subject, "Figures.", server.getSmtp().getServerSetup());
		}
		NotificationsTest.fireCheckAlarm(app);
		await(() -> "3".equals(((TextView) widgets.getViewFor(counter).findViewById(R.id.widget_counter_count)).getText().toString()));
		rows.onDataSetChanged();
		assertEquals(5, rows.getCount());

		// Done ends the selection that mark-read kept; Delete on a newly checked message: gone from the
		// server and from the widget's list.
		touch(showOnHomeScreen(list, rows).findViewById(R.id.widget_list_done));
		check(showOnHomeScreen(list, rows), "Agenda");
		// No sync runs, so the button deletes as the account's settings say (on the server too).
		start(widgets.getViewFor(list), R.id.widget_list_delete, WidgetDeleteBasedOnPreferencesActivity.class);
		await(() -> !ListActionsTest.serverState(server).contains("Agenda"));
		rows.onDataSetChanged();
		assertEquals(4, rows.getCount());

		// With the account's spam folder set (the list's first Spam asks for it and saves it), the overflow
		// offers Spam for a checked message: it goes to that folder on the server.
		AccountPreferences prefs = AccountPreferences.forEmail(EMAIL);
		prefs.spamFolder = "Spam";
		prefs.save();
		check(showOnHomeScreen(list, rows), "Budget");
		Activity overflow = start(widgets.getViewFor(list), R.id.widget_list_overflow, WidgetListOverflowActivity.class);
		// Spam is below the fold: the menu scrolled to its end.
		ListView items = (ListView) ((ViewGroup) overflow.findViewById(android.R.id.content)).getChildAt(0);
		items.setSelection(items.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		NavDrawerTest.tap(RowSwipeTest.labelled(overflow.getWindow().getDecorView(), app.getString(R.string.spam)));
		await(() -> ListActionsTest.serverState(server).contains("Spam: Budget"));

		// The account set to check by hand only (its IDLE connection closed): Refresh in the overflow
		// checks it, and a mail new on the server comes to the widget.
		Activity account = AccountSettingsTest.openAccount(SettingsTest.openRow(Strings.manageAccounts()));
		Activity connection = AccountSettingsTest.openPreference(account, "connection_management");
		NavDrawerTest.tap(connection.findViewById(R.id.radio1));
		NavDrawerTest.tap(connection.findViewById(R.id.radio11));
		connection.onBackPressed();
		shadowOf(account).receiveResult(connection.getIntent(), shadowOf(connection).getResultCode(), shadowOf(connection).getResultIntent());
		await(() -> !ConnectionState.forAccount(EMAIL).getSnapshot().visible);
		GreenMailUtil.sendTextEmail(EMAIL, "Ann Lee <ann@example.org>", "Report", "Figures.", server.getSmtp().getServerSetup());
		overflow = start(widgets.getViewFor(list), R.id.widget_list_overflow, WidgetListOverflowActivity.class);
		NavDrawerTest.tap(RowSwipeTest.labelled(overflow.getWindow().getDecorView(), app.getString(R.string.refresh)));
		await(() -> lists(list, rows, "Report"));

		// Another message marked read, the widget reloads its rows: after a garbage collection they are
		// still tracked.
		check(showOnHomeScreen(list, rows), "Minutes");
		touch(showOnHomeScreen(list, rows).findViewById(R.id.widget_list_mark_as_read));
		await(() -> ListActionsTest.serverState(server).contains("Minutes SEEN"));
		shadowOf(Looper.getMainLooper()).idle();
		touch(showOnHomeScreen(list, rows).findViewById(R.id.widget_list_done));
		assertTrue(lists(list, rows, "Report"));
		for (int i = 0; i < 5; i++) {
			System.gc();
		}

		// Move on a checked message opens the move screen and its folder picker: Back there moves
		// nothing and closes the screen; a folder chosen moves it there on the server (once), off the widget.
		check(showOnHomeScreen(list, rows), "Report");
		String before = ListActionsTest.serverState(server);
		Activity move = chooseMove(list);
		assertFalse(move.isFinishing());
		Intent pick = shadowOf(move).getNextStartedActivityForResult().intent;
		FoldersScreenActivity picker = Robolectric.buildActivity(FoldersScreenActivity.class, pick).setup().visible().get();
		picker.onBackPressed();
		shadowOf(move).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertTrue(move.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, ListActionsTest.serverState(server));
		move = chooseMove(list);
		ShadowToast.reset();
		ListActionsTest.pickFolder(move, "Projects");
		await(() -> ListActionsTest.serverState(server).contains("Projects: Report,"));
		assertTrue(move.isFinishing());
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast(Strings.movingMessages()));
		await(() -> !lists(list, rows, "Report"));
	}

	/**
	 * The move screen that Move, chosen in the list widget's overflow, opens (Move below the fold).
	 */
	private Activity chooseMove(int list) {
		Activity overflow = start(widgets.getViewFor(list), R.id.widget_list_overflow, WidgetListOverflowActivity.class);
		ListView items = (ListView) ((ViewGroup) overflow.findViewById(android.R.id.content)).getChildAt(0);
		items.setSelection(items.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		NavDrawerTest.tap(RowSwipeTest.labelled(overflow.getWindow().getDecorView(), app.getString(R.string.move)));
		return Robolectric.buildActivity(WidgetEdgetMoveActivity.class, next(WidgetEdgetMoveActivity.class)).setup().visible().get();
	}

	/**
	 * Whether the widget, its rows reloaded, shows a row that reads the subject.
	 */
	private boolean lists(int widgetId, RemoteViewsFactory rows, String subject) {
		rows.onDataSetChanged();
		return RowSwipeTest.labelled(showOnHomeScreen(widgetId, rows).findViewById(R.id.widget_email_list), subject) != null;
	}

	/**
	 * Touches the check zone of the widget's row that reads the subject.
	 */
	private void check(View widget, String subject) {
		ListView emails = widget.findViewById(R.id.widget_email_list);
		for (int i = 0; i < emails.getChildCount(); i++) {
			View row = emails.getChildAt(i);
			if (RowSwipeTest.labelled(row, subject) != null) {
				touch(row.findViewById(Preferences.getCurrent().checkBoxesOnLeftSide ? R.id.check_zone_left : R.id.check_zone_right));
				return;
			}
		}
		throw new AssertionError("no row reads " + subject);
	}

	/**
	 * The screen a touch on the shown widget's button opens, on the screen.
	 */
	private Activity start(View widget, int button, Class<? extends Activity> screen) {
		NavDrawerTest.tap(widget.findViewById(button));
		return Robolectric.buildActivity(screen, next(screen)).setup().visible().get();
	}

	/**
	 * The next screen started of the kind, passing over the others started meanwhile.
	 */
	private Intent next(Class<? extends Activity> screen) {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			if (screen.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		throw new AssertionError("nothing started " + screen.getName());
	}

	/**
	 * Places a widget and saves its configure screen with the (only) account chosen.
	 */
	private int configure(Class<? extends AppWidgetProvider> provider, int layout, Class<? extends Activity> screen) {
		int id = widgets.createWidget(provider, layout);
		Intent intent = new Intent(app, screen).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		Activity configure = Robolectric.buildActivity(screen, intent).setup().visible().get();
		ListView accounts = configure.findViewById(R.id.widget_config_select);
		NavDrawerTest.tap(RowSwipeTest.labelled(accounts, EMAIL));
		NavDrawerTest.tap(configure.findViewById(R.id.widget_config_add));
		assertTrue(configure.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
		assertEquals(EMAIL, ((TextView) widgets.getViewFor(id).findViewById(layout == R.layout.widget_list ? R.id.widget_list_account : R.id.widget_counter_title)).getText().toString());
		return id;
	}

	/**
	 * The widget on a home screen, as a launcher shows it: its list holds the rows the widget's
	 * adapter service gives, each marked a collection's child as the service's binder marks them.
	 */
	private View showOnHomeScreen(int widgetId, RemoteViewsFactory rows) {
		View widget = widgets.getViewFor(widgetId);
		if (widget.getParent() != null) {
			((ViewGroup) widget.getParent()).removeView(widget);
		}
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(widget);
		ListView list = widget.findViewById(R.id.widget_email_list);
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return rows.getCount();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return rows.getItemId(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				RemoteViews row = rows.getViewAt(position);
				row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
				return row.apply(parent.getContext(), parent);
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		return widget;
	}

	/**
	 * A tap on the widget's view: the broadcast it sends reaches the widget's provider, as the system
	 * delivers it.
	 */
	private void touch(View view) {
		int sent = shadowOf(app).getBroadcastIntents().size();
		NavDrawerTest.tap(view);
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		assertEquals(sent + 1, broadcasts.size());
		new WidgetListProviderGlobal().onReceive(app, broadcasts.get(sent));
	}
}
