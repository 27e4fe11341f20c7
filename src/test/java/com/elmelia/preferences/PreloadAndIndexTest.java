package com.elmelia.preferences;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.ListActionsTest;
import com.elmelia.activity.messageslist.ListMenusTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.activity.messageslist.RowSwipeTest;
import com.elmelia.activity.messageslist.SortFilterTest;
import com.elmelia.index.SearchHelper;
import com.elmelia.index.SearchIndexTest;
import com.elmelia.library.R;
import com.elmelia.partial.PartialMessageDao;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.commons.dependency.DependencyLocator;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings, Preload and index, its button: the run fetches the bodies of the listed messages that
 * have none on the device, stores and indexes them, and ends done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" }, application = SearchIndexTest.DeviceStorage.class)
public class PreloadAndIndexTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Before
	public void mountStorage() {
		// A device whose shared storage is mounted: the preloader lists and keeps bodies only then.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void theRunFetchesTheListedBodiesAndEndsDone() throws Exception {
		InboxSyncTest.addImapAccount(mail.server);
		MessagesHostActivity host = InboxSyncTest.openInbox();
		// Settings, Preload and index: the account keeps only the mail opened, so the check lists
		// five new messages without their bodies.
		touchSettingsRow(host, Strings.preloadAndIndex());
		Activity indexing = SettingsTest.open(ListMenusTest.started(PreloadAndIndexPreferencesActivity.class));
		NavDrawerTest.tap(shown(indexing, RadioButton.class, "Save and index opened mail"));
		for (int i = 1; i <= 5; i++) {
			GreenMailUtil.sendTextEmail(EMAIL, "bob@example.org", "Note " + i, "Note number " + i + " reads well.", mail.server.getSmtp().getServerSetup());
		}
		host.getCurrentListFragment().refreshMessages();
		ListView list = host.findViewById(android.R.id.list);
		await(() -> InboxSyncTest.position(list, "Note 1") >= 0 && InboxSyncTest.position(list, "Note 5") >= 0);
		PartialMessageDao bodies = DependencyLocator.getInstance3(PartialMessageDao.class);
		assertEquals(0, bodies.count());

		// Its button runs the preload: the five bodies are fetched, stored and indexed, and the run
		// ends done (no error details shown meanwhile).
		NavDrawerTest.tap(shown(indexing, Button.class, "Preload and index all listed messages"));
		Activity run = Robolectric.buildActivity(PreloadAndIndexActivity.class, ListMenusTest.started(PreloadAndIndexActivity.class)).setup().visible().get();
		assertEquals(View.GONE, run.findViewById(R.id.error_details).getVisibility());
		await(run::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(run).getResultCode());
		assertEquals(Strings.preloadCompleted(), ShadowToast.getTextOfLatestToast());
		assertEquals(5, bodies.count());
		assertEquals(5, SearchHelper.queryMessages(EMAIL, "number").indexState.indexFiles.size());
	}

	/**
	 * The inbox's menu Settings, then a touch on the row that reads the label; returns the settings screen.
	 */
	public static Activity touchSettingsRow(MessagesHostActivity host, String label) {
		SortFilterTest.choose(host, Strings.localize("Settings"));
		Activity settings = SettingsTest.open(ListMenusTest.started(GlobalPreferencesActivity.class));
		NavDrawerTest.tap(scrollTo(SettingsTest.find(settings.getWindow().getDecorView(), ListView.class), label));
		return settings;
	}

	/**
	 * The inbox's menu Settings, then a touch on the box of the row that reads the label; returns the box.
	 */
	public static CompoundButton touchSettingsBox(MessagesHostActivity host, String label) {
		SortFilterTest.choose(host, Strings.localize("Settings"));
		Activity settings = SettingsTest.open(ListMenusTest.started(GlobalPreferencesActivity.class));
		CompoundButton box = SettingsTest.find(scrollTo(SettingsTest.find(settings.getWindow().getDecorView(), ListView.class), label), CompoundButton.class);
		NavDrawerTest.tap(box);
		return box;
	}

	/**
	 * Drags the list up, as a finger does, until a row reads the label; returns that row.
	 */
	public static View scrollTo(ListView list, String label) {
		for (int n = 0; n < 100; n++) {
			for (int i = 0; i < list.getChildCount(); i++) {
				View row = list.getChildAt(i);
				View text = RowSwipeTest.labelled(row, label);
				if (text != null && text.isShown() && row.getBottom() <= list.getHeight()) {
					return row;
				}
			}
			ListActionsTest.drag(list, false);
		}
		throw new AssertionError("no row reads " + label);
	}

	/**
	 * The screen's view of this type (not a subtype: a radio button is a button) that shows the text.
	 */
	private static <T extends TextView> T shown(Activity activity, Class<T> type, String text) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (view.getClass() == type && text.equals(((TextView) view).getText().toString())) {
				return type.cast(view);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " reads " + text);
	}
}
