package com.elmelia.activity.messageactivity;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageactivity.ReadMessageTest.details;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.ListActionsTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.activity.messageslist.SortFilterTest;
import com.elmelia.library.R;
import com.elmelia.preferences.Preferences;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;

import javax.mail.internet.MimeMessage;

/**
 * With the list split beside the message, Next and Previous check the list's row of the message
 * they show; the phone turned and back keeps the screen and its message, split as set for each way,
 * and the message shown alone gives the screen's menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class NextFollowsListTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real drawing, so that the pane shows what covers what
	public void nextAndPreviousCheckTheShownMessagesRow() throws Exception {
		for (int i = 1; i <= 4; i++) {
			MimeMessage m = GreenMailUtil.createTextEmail(EMAIL, "Ann Lee <ann@example.org>", "M" + i, "Body " + i, mail.server.getSmtp().getServerSetup());
			m.setSentDate(new Date(System.currentTimeMillis() - (10 - i) * 3600000L));
			GreenMailUtil.sendMimeMessage(m);
		}
		InboxSyncTest.addImapAccount(mail.server);
		Preferences p = Preferences.getCopy();
		p.splitInPortrait = true;
		p.save();
		ActivityController<MessagesHostActivity> screen = InboxSyncTest.openInboxScreen();
		MessagesHostActivity host = screen.get();
		host.getCurrentListFragment().refreshMessages();
		ListView list = host.findViewById(android.R.id.list);
		await(() -> InboxSyncTest.position(list, "M1") >= 0 && InboxSyncTest.position(list, "M4") >= 0);
		InboxSyncTest.openMessage(list, "M1");
		await(() -> shown(host, "M1"));
		// The words for no message open lie under the message: drawn or not, the pane looks the same.
		View pane = host.findViewById(R.id.details_container);
		View placeholder = host.findViewById(R.id.empty_mail_view_text);
		Bitmap drawn = drawn(pane);
		placeholder.setVisibility(View.INVISIBLE);
		assertTrue(drawn.sameAs(drawn(pane)));
		placeholder.setVisibility(View.VISIBLE);

		// Newest first: Next opens the newer M2, the row above; Previous goes back to M1.
		NavDrawerTest.tap(details(host).getView().findViewById(R.id.next));
		await(() -> shown(host, "M2"));
		assertEquals(InboxSyncTest.position(list, "M2"), list.getCheckedItemPosition());
		NavDrawerTest.tap(details(host).getView().findViewById(R.id.previous));
		await(() -> shown(host, "M1"));
		assertEquals(InboxSyncTest.position(list, "M1"), list.getCheckedItemPosition());

		// The phone turned to landscape, where the list is not split: the screen goes on with M1
		// alone, and its menu is the message's: Set flag flags M1. Turned back, the list is beside
		// it again, M1's row checked.
		RuntimeEnvironment.setQualifiers("+land");
		screen.configurationChange();
		MessagesHostActivity turned = screen.get();
		assertFalse(turned.isFinishing());
		assertTrue(shown(turned, "M1") && details(turned).getView().isShown());
		assertFalse(turned.findViewById(android.R.id.list).isShown());
		SortFilterTest.choose(turned, Strings.setFlagTitle());
		await(() -> ListActionsTest.serverState(mail.server).contains(" M1 SEEN FLAGGED,"));
		RuntimeEnvironment.setQualifiers("+port");
		screen.configurationChange();
		assertTrue(shown(screen.get(), "M1") && details(screen.get()).getView().isShown());
		assertTrue(list.isShown());
		assertEquals(InboxSyncTest.position(list, "M1"), list.getCheckedItemPosition());
	}

	private static Bitmap drawn(View view) {
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b;
	}

	private static boolean shown(MessagesHostActivity host, String subject) {
		return details(host) != null && details(host).isMessageLoaded()
				&& subject.equals(((TextView) details(host).getView().findViewById(R.id.subject)).getText().toString());
	}
}
