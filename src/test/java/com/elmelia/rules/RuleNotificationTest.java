package com.elmelia.rules;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.NavDrawerTest.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.ListActionsTest;
import com.elmelia.activity.messageslist.ListMenusTest;
import com.elmelia.library.R;
import com.elmelia.preferences.PreloadAndIndexTest;
import com.elmelia.preferences.SettingsTest;
import com.elmelia.rules.view.RuleEditorActions;
import com.elmelia.rules.view.RuleEditorMatchBy;
import com.elmelia.rules.view.RulesListActivity;
import com.icegreen.greenmail.util.GreenMailUtil;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A filtering rule's notification icon action, with separate notifications on in Settings. Apart
 * from RulesTest, whose check leaves the account's connection in static state that a second check
 * in the same JVM meets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class RuleNotificationTest {
	private static final String E = AccountSetupTest.EMAIL;

	@Rule
	public final MailServer mail = new MailServer();

	/**
	 * The mail the rule moves is told in a notification of its own: its sender, its subject and
	 * the account, as a new mail in the inbox is; two moved mails are both told, a mail the rule
	 * does not match stays in the inbox.
	 */
	@Test
	public void ruleThatMovesWithAnIconNotifiesTheMovedMail() throws Exception {
		InboxSyncTest.addImapAccount(mail.server);
		InboxSyncTest.createServerFolders(mail.server, "Archive");
		Activity settings = PreloadAndIndexTest.touchSettingsRow(InboxSyncTest.openInbox(), Strings.separateNotifications());
		tap(PreloadAndIndexTest.scrollTo(SettingsTest.find(settings.getWindow().getDecorView(), ListView.class), Strings.filteringRules()));
		Activity list = SettingsTest.open(ListMenusTest.started(RulesListActivity.class));
		tap(list.findViewById(R.id.create));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		RulesTest.findEditText(dialog.getWindow().getDecorView()).setText("Offers");
		tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		shadowOf(Looper.getMainLooper()).idle();
		Intent editIntent = new Intent().putExtra("RuleId", shadowOf(list).getNextStartedActivity().getIntExtra("RuleId", -1));

		// Match by sender; move to Archive with the Envelope icon.
		ActivityController<RuleEditorMatchBy> matchBy = Robolectric.buildActivity(RuleEditorMatchBy.class, editIntent).setup().visible();
		View[] adds = new View[3];
		collectAdds(matchBy.get().getWindow().getDecorView(), adds, new int[1]);
		tap(adds[1]);
		RulesTest.findEditText(matchBy.get().getWindow().getDecorView()).setText("deals@shop.example");
		matchBy.pause().stop().destroy();
		ActivityController<RuleEditorActions> actions = Robolectric.buildActivity(RuleEditorActions.class, editIntent).setup().visible();
		tap(actions.get().findViewById(R.id.move_checkbox));
		tap(actions.get().findViewById(R.id.move_target));
		shadowOf(actions.get()).receiveResult(shadowOf(actions.get()).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("Path", "Archive").putExtra("Name", "Archive"));
		tap(actions.get().findViewById(R.id.icon_checkbox));
		tap(actions.get().findViewById(R.id.icon));
		tap(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(2));
		actions.get().onBackPressed();

		GreenMailUtil.sendTextEmail(E, "deals@shop.example", "Today only", "50% off", mail.server.getSmtp().getServerSetup());
		GreenMailUtil.sendTextEmail(E, "deals@shop.example", "Last chance", "60% off", mail.server.getSmtp().getServerSetup());
		GreenMailUtil.sendTextEmail(E, "ann@example.org", "Lunch", "Noon", mail.server.getSmtp().getServerSetup());
		mail.server.waitForIncomingEmail(5000, 3);
		RulesTest.check();
		await(() -> moved("deals@shop.example", "Today only", "Last chance"));
		await(() -> ListActionsTest.serverState(mail.server).startsWith("INBOX: Lunch, Archive:"));
	}

	/**
	 * Whether a notification under the account tells these subjects, each with this sender, as the
	 * lines of its list.
	 */
	private static boolean moved(String sender, String... subjects) {
		shadowOf(Looper.getMainLooper()).idle();
		for (Notification n : shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications()) {
			CharSequence[] lines = n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
			if (lines != null && E.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
				return Arrays.stream(lines).map(String::valueOf).collect(Collectors.toSet())
						.equals(Arrays.stream(subjects).map(subject -> sender + "  " + subject).collect(Collectors.toSet()));
			}
		}
		return false;
	}

	private static void collectAdds(View view, View[] found, int[] n) {
		if (view.getId() == R.id.add_address && n[0] < found.length) {
			found[n[0]++] = view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collectAdds(((android.view.ViewGroup) view).getChildAt(i), found, n);
			}
		}
	}
}
