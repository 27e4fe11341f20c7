package com.elmelia.spam;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.InboxSyncTest.addImapAccount;
import static com.elmelia.activity.messageslist.InboxSyncTest.createServerFolders;
import static com.elmelia.activity.messageslist.InboxSyncTest.openInbox;
import static com.elmelia.activity.messageslist.InboxSyncTest.position;
import static com.elmelia.activity.messageslist.InboxSyncTest.row;
import static com.elmelia.activity.messageslist.ListActionsTest.chooseForSelection;
import static com.elmelia.activity.messageslist.ListActionsTest.pickFolder;
import static com.elmelia.activity.messageslist.ListActionsTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.elmelia.ComposeMessageData;
import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageactivity.MessageFragment;
import com.elmelia.activity.messageactivity.ReadMessageTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.activity.messageslist.SortFilterTest;
import com.elmelia.library.R;
import com.elmelia.partial.PartialMessage;
import com.elmelia.partial.PartialMessageDao;
import com.elmelia.poc.MessageRecord;
import com.elmelia.preferences.Preferences;
import com.elmelia.utils.AppUtils;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.plugins.purchase.BillingUtils;
import com.jalnetor.plugins.purchase.ChangeListener;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.mail.internet.MimeMessage;

/**
 * Spam: the trained Bayesian filter, the sender lists and the verdict they make, from the started
 * program.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class SpamTest {

	@Rule
	public final MailServer mail = new MailServer();

	@After
	public void clearPurchases() {
		BillingClient.setTestPurchases(Collections.<Purchase>emptyList());
		BillingUtils.eventBus.fire(ChangeListener.class).onChanged();
		await(() -> !AppUtils.getJunkFilter().getState2().isPurchased());
	}

	/**
	 * Named to run first in the class (JUnit's default order): the start reads the account store of
	 * the JVM's first test (see SettingsTest.stores).
	 */
	@Test
	public void spamFromTheListTrainsTheFilter() throws Exception {
		// A device whose shared storage is mounted: the preloader fetches bodies only then.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MimeMessage m = GreenMailUtil.createTextEmail(EMAIL, "Pill Shop <shop@pills.example>", "Cheap pills", "Buy cheap pills now at the best price", mail.server.getSmtp().getServerSetup());
		m.setSentDate(new Date());
		GreenMailUtil.sendMimeMessage(m);
		createServerFolders(mail.server, "Spam");
		addImapAccount(mail.server);
		MessagesHostActivity host = openInbox();
		buyFilter();
		host.getCurrentListFragment().refreshMessages();
		ListView list = host.findViewById(android.R.id.list);
		PartialMessageDao bodies = DependencyLocator.getInstance3(PartialMessageDao.class);
		await(() -> row(list, "Cheap pills") != null && bodies.count() == 1);
		assertEquals(SpamVerdict.CanNotDecide, SpamClassifier.classifyMessage(message("Pills", "best price for cheap pills")));

		select(list, "Cheap pills");
		chooseForSelection(host, "Move to spam");
		NavDrawerTest.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		pickFolder(host, "Spam");
		// The filter learns the marked message: a similar text is now spam.
		await(() -> SpamClassifier.classifyMessage(message("Pills", "best price for cheap pills")) == SpamVerdict.Spam);

		// A similar new message is classed as spam at the next check: its row in the folder list shows the spam label.
		GreenMailUtil.sendTextEmail(EMAIL, "Pill Shop <shop@pills.example>", "Pills for less", "Buy cheap pills now at the best price", mail.server.getSmtp().getServerSetup());
		host.getCurrentListFragment().refreshMessages();
		await(() -> row(list, "Pills for less") != null && row(list, "Pills for less").findViewById(R.id.spam).getVisibility() == View.VISIBLE);

		// Opened, the message shows one spam bar; Not spam from its menu hides it, and back in the
		// list its row has lost the spam label (nothing changes on the server).
		InboxSyncTest.openMessage(list, "Pills for less");
		await(() -> ReadMessageTest.details(host) != null && ReadMessageTest.details(host).isMessageLoaded());
		MessageFragment opened = ReadMessageTest.details(host);
		View spamBar = opened.getView().findViewById(R.id.spam_bar);
		await(spamBar::isShown);
		assertEquals(1, shownSpamBars(opened).size());
		SortFilterTest.choose(host, Strings.notSpamTitle());
		await(() -> shownSpamBars(opened).isEmpty());
		list.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		list.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		await(() -> list.isShown() && row(list, "Pills for less").findViewById(R.id.spam).getVisibility() != View.VISIBLE);

		// Opened again, the message shows no spam bar.
		InboxSyncTest.openMessage(list, "Pills for less");
		await(() -> ReadMessageTest.details(host) != null && ReadMessageTest.details(host) != opened && ReadMessageTest.details(host).isMessageLoaded());
		ReadMessageTest.awaitBody(host, "Buy cheap pills now");
		assertEquals(Collections.<View>emptyList(), shownSpamBars(ReadMessageTest.details(host)));
	}

	/**
	 * The spam bars the open message shows on the screen: the layout's spam bar and any bar above
	 * the body whose text speaks of spam.
	 */
	private static List<View> shownSpamBars(MessageFragment message) {
		List<View> shown = new ArrayList<>();
		View spamBar = message.getView().findViewById(R.id.spam_bar);
		if (spamBar.isShown()) {
			shown.add(spamBar);
		}
		ViewGroup bars = message.getView().findViewById(R.id.bars_container);
		for (int i = 0; i < bars.getChildCount(); i++) {
			View bar = bars.getChildAt(i);
			TextView text = bar.findViewById(R.id.text);
			if (bar.isShown() && text != null && text.getText().toString().toLowerCase().contains("spam")) {
				shown.add(bar);
			}
		}
		return shown;
	}

	@Test
	public void listedSendersAreClassed() throws Exception {
		// The blacklist screen lists the senders, who are then classed as spam; typing in its filter
		// lists only the one that matches.
		SpamBlacklistActions.addEntry(SpamBlacklistItem.TYPE_BLACKLIST, "Pill Shop <shop@pills.example>");
		SpamBlacklistActions.addEntry(SpamBlacklistItem.TYPE_BLACKLIST, "Deal Mart <deals@mart.example>");
		SpamBlacklistActivity screen = Robolectric.buildActivity(SpamBlacklistActivity.class).setup().get();
		ListView blacklist = listViews(screen.getWindow().getDecorView()).get(0);
		for (int i = 0; i < 100 && blacklist.getAdapter().getCount() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, blacklist.getAdapter().getCount());
		View filter = ((View) blacklist.getParent()).findViewById(R.id.filter);
		NavDrawerTest.tap(filter);
		for (char c : "pill".toCharArray()) {
			int key = KeyEvent.KEYCODE_A + c - 'a';
			filter.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			filter.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		await(() -> blacklist.getAdapter().getCount() == 1);
		assertEquals("Pill Shop <shop@pills.example>", ((SpamBlacklistItem) blacklist.getAdapter().getItem(0)).addressString);
		assertEquals(SpamVerdict.Spam, SpamClassifier.lookupSender("shop@pills.example"));

		// A trusted sender is ham, and stays ham when the content reads as spam.
		assertEquals(SpamVerdict.CanNotDecide, SpamClassifier.lookupSender("friend@home.example"));
		SpamBlacklistActions.addEntry(SpamBlacklistItem.TYPE_WHITELIST, "friend@home.example");
		MessageRecord r = new MessageRecord();
		r.spamSource = SpamClassifier.lookupSender("Friend <Friend@Home.example>");
		SpamClassifier.setResult(r, ClassifyTarget.Content, SpamVerdict.Spam);
		assertEquals(SpamVerdict.Ham, r.spamSource);
		assertEquals(SpamVerdict.Ham, r.spamUser);
	}

	@Test
	public void listEntriesTakeWildcardsBlacklistWinsAndEditsMoveThem() {
		SpamBlacklistActions.addEntry(SpamBlacklistItem.TYPE_BLACKLIST, "*@spam.example");
		SpamBlacklistActions.addEntry(SpamBlacklistItem.TYPE_WHITELIST, "boss@spam.example");
		assertEquals(SpamVerdict.Spam, SpamClassifier.lookupSender("anyone@spam.example"));
		assertEquals(SpamVerdict.Spam, SpamClassifier.lookupSender("boss@spam.example"));
		assertEquals(SpamVerdict.CanNotDecide, SpamClassifier.lookupSender(""));

		SpamBlacklistRepository repository = DependencyLocator.getInstance3(SpamBlacklistRepository.class);
		SpamBlacklistItem wildcard = repository.searchByAddress("spam", SpamBlacklistItem.TYPE_BLACKLIST).get(0);
		SpamBlacklistActions.updateEntry(wildcard, "*@junk.example");
		assertEquals(SpamVerdict.CanNotDecide, SpamClassifier.lookupSender("anyone@spam.example"));
		assertEquals(SpamVerdict.Ham, SpamClassifier.lookupSender("boss@spam.example"));

		// Adding an address to the other list moves it there.
		SpamBlacklistActions.addEntry(SpamBlacklistItem.TYPE_BLACKLIST, "Boss <boss@spam.example>");
		assertTrue(repository.searchByAddress(null, SpamBlacklistItem.TYPE_WHITELIST).isEmpty());
		assertEquals(SpamVerdict.Spam, SpamClassifier.lookupSender("boss@spam.example"));
		SpamBlacklistActions.deleteEntry(repository.findByEmail("boss@spam.example"));
		assertEquals(SpamVerdict.CanNotDecide, SpamClassifier.lookupSender("boss@spam.example"));
	}

	@Test
	public void verdictIsActualElseTrustedSenderElseAnySpamElseHamOrUnsure() {
		assertEquals(SpamVerdict.Unsure, verdict(SpamVerdict.Nil, SpamVerdict.Nil, SpamVerdict.Nil, false));
		assertEquals(SpamVerdict.Ham, verdict(SpamVerdict.Nil, SpamVerdict.Nil, SpamVerdict.Nil, true));
		assertEquals(SpamVerdict.Spam, verdict(SpamVerdict.Nil, SpamVerdict.Spam, SpamVerdict.Ham, true));
		assertEquals(SpamVerdict.Ham, verdict(SpamVerdict.Ham, SpamVerdict.Spam, SpamVerdict.Spam, false));
		assertEquals(SpamVerdict.Ham, verdict(SpamVerdict.Nil, SpamVerdict.Nil, SpamVerdict.Ham, false));

		MessageRecord marked = new MessageRecord();
		marked.spamSource = SpamVerdict.Ham;
		SpamClassifier.setResult(marked, ClassifyTarget.Actual, SpamVerdict.Spam);
		assertEquals(SpamVerdict.Spam, marked.spamUser);
	}

	@Test
	public void retrainingUnlearnsTheEarlierVerdictAndTrainingNeedsTheFilterOn() throws Exception {
		MessageRecord r = train(SpamVerdict.Ham, "Weekly report", "weekly status report attached");
		assertEquals(SpamVerdict.Ham, SpamClassifier.classifyMessage(message("Report", "weekly status report")));
		r.spamFeedback = SpamVerdict.Ham;
		train(r, "weekly status report attached", SpamVerdict.Spam);
		assertEquals(SpamVerdict.Spam, SpamClassifier.classifyMessage(message("Report", "weekly status report")));
		r.spamFeedback = SpamVerdict.Spam;
		train(r, "weekly status report attached", SpamVerdict.Spam);
		assertEquals(SpamVerdict.Spam, SpamClassifier.classifyMessage(message("Report", "weekly status report")));

		// Neither bought nor in a free period: an ended free period is cleared, requests are dropped.
		Preferences p = Preferences.getCopy();
		p.spamPluginIsFreeStartDate = new Date(System.currentTimeMillis() - 20000000L);
		p.spamPluginIsFreeEndDate = new Date(System.currentTimeMillis() - 10000000L);
		p.save();
		assertFalse(SpamClassifier.isEnabled());
		assertNull(Preferences.getCopy().spamPluginIsFreeEndDate);
		SpamClassifier.trainList(List.of("1"), SpamVerdict.Spam);
		assertTrue(DependencyLocator.getInstance3(TrainingTaskRepository.class).findAll().isEmpty());
	}

	private static SpamVerdict verdict(SpamVerdict sender, SpamVerdict ip, SpamVerdict content, boolean answered) {
		MessageRecord r = new MessageRecord();
		r.spamSource = sender;
		r.spamStatus = ip;
		r.spamAction = content;
		r.answered = answered;
		return SpamClassifier.aggregate(r);
	}

	private static MessageRecord train(SpamVerdict verdict, String subject, String text) {
		MessageRecord r = new MessageRecord();
		r.subject = subject;
		train(r, text, verdict);
		return r;
	}

	private static void train(MessageRecord r, String text, SpamVerdict verdict) {
		TrainingTask task = new TrainingTask();
		task.targetClass = verdict;
		PartialMessage content = new PartialMessage();
		content.plainBody.text = text;
		SpamClassifier.trainFromTask(task, content, r);
	}

	/**
	 * The spam filter bought, as the billing client reports the purchase.
	 */
	public static void buyFilter() throws Exception {
		BillingClient.setTestPurchases(Collections.singletonList(new Purchase("{\"productId\":\"spam.annual\",\"purchaseToken\":\"t1\"}", "")));
		BillingUtils.eventBus.fire(ChangeListener.class).onChanged();
		await(SpamClassifier::isEnabled);
	}

	public static ComposeMessageData message(String subject, String text) {
		ComposeMessageData m = new ComposeMessageData();
		m.subject = subject;
		m.text = text;
		return m;
	}

	private static List<ListView> listViews(View view) {
		List<ListView> found = new ArrayList<>();
		if (view instanceof ListView) {
			found.add((ListView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(listViews(((ViewGroup) view).getChildAt(i)));
			}
		}
		return found;
	}
}
