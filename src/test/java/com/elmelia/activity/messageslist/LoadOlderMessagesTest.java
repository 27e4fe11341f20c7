package com.elmelia.activity.messageslist;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.InboxSyncTest.addImapAccount;
import static com.elmelia.activity.messageslist.InboxSyncTest.openInbox;
import static com.elmelia.activity.messageslist.InboxSyncTest.position;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.library.R;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.errors.activity.ErrorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;

import javax.mail.internet.MimeMessage;

/**
 * The list's footer row: its words tapped, the next older messages come, as many as its count;
 * with the server gone the failure shows in the list's errors bar, whose details button opens the
 * error screen showing it, and the row's progress hides;
 * with the server back the row loads again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class LoadOlderMessagesTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void theFooterRowLoadsOlderMessagesAndShowsAFailure() throws Exception {
		// Seventeen messages, Mail 1 the oldest: the first sync lists the newest five, the footer
		// row's count (10, the first page size) the next ten, leaving Mail 1 and Mail 2 on the server.
		for (int i = 1; i <= 17; i++) {
			MimeMessage m = GreenMailUtil.createTextEmail(EMAIL, "ann@example.org", "Mail " + i, "See you.", mail.server.getSmtp().getServerSetup());
			m.setSentDate(new Date(System.currentTimeMillis() - (18 - i) * 60000L));
			GreenMailUtil.sendMimeMessage(m);
		}
		addImapAccount(mail.server);
		MessagesHostActivity host = openInbox();
		host.getCurrentListFragment().refreshMessages();
		ListView list = host.findViewById(android.R.id.list);
		await(() -> position(list, "Mail 13") >= 0);
		assertEquals(-1, position(list, "Mail 12"));

		// The tapped row shows its progress at once, while the older messages come.
		assertEquals(View.VISIBLE, tapFooter(list).findViewById(R.id.progress).getVisibility());
		await(() -> position(list, "Mail 3") >= 0 && position(list, "Mail 12") >= 0);
		assertEquals(-1, position(list, "Mail 1"));
		assertEquals(-1, position(list, "Mail 2"));

		// With the server gone the tap's failure shows in the list's errors bar, with its details
		// button (hidden till then), and the row's progress hides. Nothing on screen tells when the
		// app has noticed that the server is gone (its IDLE connection finds out when it next wakes,
		// every 10 seconds): the user waits as long before tapping, and the load fails before it
		// starts, so its progress may hide before the tap's second has passed.
		TextView errors = host.findViewById(R.id.status);
		View details = host.findViewById(R.id.show_details);
		assertEquals("", errors.getText().toString());
		assertEquals(View.GONE, details.getVisibility());
		mail.server.stop();
		long stopped = System.currentTimeMillis();
		await(() -> System.currentTimeMillis() - stopped > 15000);
		tapFooter(list);
		await(() -> errors.getText().toString().startsWith("Couldn't connect") && details.getVisibility() == View.VISIBLE);
		await(() -> progress(list) != View.VISIBLE);
		// The details button, touched, opens the error screen, which shows the error.
		NavDrawerTest.tap(details);
		Activity screen = Robolectric.buildActivity(ErrorActivity.class, ListMenusTest.started(ErrorActivity.class)).setup().get();
		ArrayList<View> shown = new ArrayList<>();
		screen.getWindow().getDecorView().findViewsWithText(shown, "Couldn't connect", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, shown.size());

		// With the server back a tap shows the progress again, the last two come and it hides.
		mail.server.start();
		assertEquals(View.VISIBLE, tapFooter(list).findViewById(R.id.progress).getVisibility());
		await(() -> position(list, "Mail 1") >= 0 && position(list, "Mail 2") >= 0 && progress(list) != View.VISIBLE);
	}

	/**
	 * The visibility of the footer row's progress, as the screen shows it.
	 */
	static int progress(ListView list) {
		await(() -> footer(list) != null);
		return footer(list).findViewById(R.id.progress).getVisibility();
	}

	/**
	 * The list's footer row, as the screen shows it at the end of the list.
	 */
	static View footer(ListView list) {
		String words = RuntimeEnvironment.getApplication().getString(R.string.load_older_messages);
		list.setSelection(list.getAdapter().getCount() - 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = list.getChildAt(i).findViewById(R.id.text);
			if (text != null && words.equals(text.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Taps the footer row's words: the tap reaches the panel they lie in.
	 */
	static View tapFooter(ListView list) {
		await(() -> footer(list) != null);
		View row = footer(list);
		View v = row.findViewById(R.id.text);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		NavDrawerTest.tap(v);
		return row;
	}
}
