package com.elmelia.spam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elmelia.ComposeMessageData;
import com.elmelia.partial.PartialMessage;
import com.elmelia.poc.MessageRecord;
import com.elmelia.preferences.Preferences;
import com.jalnetor.commons.dependency.DependencyLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Spam: the trained Bayesian filter, the sender lists and the verdict they make, from the started
 * program.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class SpamTest {

	@Test
	public void markedSpamTrainsTheFilterAndListedSendersAreClassed() throws Exception {
		// What the trainer does with the task a "mark as spam" (or "not spam") queues.
		train(SpamVerdict.Spam, "Cheap pills", "Buy cheap pills now at the best price");
		train(SpamVerdict.Ham, "Project meeting", "The project meeting moves to Tuesday");
		assertEquals(SpamVerdict.Spam, SpamClassifier.classifyMessage(message("Pills", "best price for cheap pills")));
		assertEquals(SpamVerdict.Ham, SpamClassifier.classifyMessage(message("Notes", "notes of the project meeting")));

		// The blacklist screen lists the sender, who is then classed as spam.
		SpamBlacklistActions.addEntry(SpamBlacklistItem.TYPE_BLACKLIST, "Pill Shop <shop@pills.example>");
		SpamBlacklistActivity screen = Robolectric.buildActivity(SpamBlacklistActivity.class).setup().get();
		ListView blacklist = listViews(screen.getWindow().getDecorView()).get(0);
		for (int i = 0; i < 100 && blacklist.getAdapter().getCount() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, blacklist.getAdapter().getCount());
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

	private static ComposeMessageData message(String subject, String text) {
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
