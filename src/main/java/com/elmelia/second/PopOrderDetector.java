/*
 * Guesses whether a POP3 inbox lists messages oldest or newest first by comparing the sent dates
 * of a few small messages near the start. A stored per-account order other than 1 is returned
 * straight away. A fresh guess is stored only when it is definite, handed to the Poster as a task.
 */
package com.elmelia.second;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.channels.Poster;
import com.elmelia.preferences.AccountPreferences;
import com.sun.mail.pop3.POP3Message;

import java.util.ArrayList;
import java.util.Date;

import javax.mail.Folder;
import javax.mail.MessagingException;

public class PopOrderDetector {
	private static final int SMALL_MESSAGE_BYTES = 200 * 1024;
	private static final int SAMPLE_SIZE = 5;

	private String accountEmail;
	private Poster executor;

	public PopOrderDetector(String accountEmail, Poster executor) {
		this.accountEmail = accountEmail;
		this.executor = executor;
	}

	private void saveOrder(final int order) {
		executor.send2(new Runnable() {
			@Override
			public void run() {
				AccountPreferences accountPreferences = AccountPreferences.forEmail(accountEmail);
				accountPreferences.pop3order = order;
				accountPreferences.saveAndNotify();
			}
		});
	}

	/**
	 * Scans the first totalCount messages and succeeds as soon as SAMPLE_SIZE of them are at most
	 * 200 KB.
	 */
	private boolean hasEnoughSmallMessages(Folder inbox, int SAMPLE_SIZE, int totalCount) throws MessagingException {
		POP3Message pop3message;
		int smallCounter = 0;
		for (int i = 1; i <= totalCount; ++i) {
			pop3message = (POP3Message) inbox.getMessage(i);
			if (pop3message.getSize() <= SMALL_MESSAGE_BYTES) {
				if (++smallCounter == SAMPLE_SIZE)
					return true;
			}
		}
		return false;
	}

	// 1 - порядок не определён, 2 - по возрастанию, 3 - по убыванию.
	private int detectOrder(ArrayList<Date> dates) {
		for (Date date : dates) {
			Track.it("[date] " + date.toString(), "Dev");
		}

		int votesAsc = 0;
		int votesDesc = 0;

		// Every pair i<j is compared, so five dates give ten votes; equal dates count as
		// ascending.
		for (int i = 0; i < dates.size(); ++i) {
			Date prevDate = dates.get(i);
			for (int j = i + 1; j < dates.size(); ++j) {
				Date currentDate = dates.get(j);

				if (prevDate.after(currentDate)) {
					Track.it("[date] descending", "Dev");
					++votesDesc;
				} else {
					Track.it("[date] ascending", "Dev");
					++votesAsc;
				}
			}
		}

		Track.it("[date] votes: asc = " + votesAsc + ", desc = " + votesDesc, "Dev");
		int thresholdPercent = 70;
		// detectPop3Order only calls this with at least five dates, so the divisor is never zero.
		// Example: 8 ascending votes of 10 give 80, above 70, so 2; exactly 7 gives 70, which is
		// not above the threshold, so 1.
		int ascPercents = (votesAsc * 100) / (votesAsc + votesDesc);
		if (ascPercents > thresholdPercent)
			return 2;
		if (ascPercents < (100 - thresholdPercent))
			return 3;

		// Порядок не определён.
		return 1;
	}

	private ArrayList<Date> collectSentDates(Folder inbox, int totalCount) throws MessagingException {
		POP3Message pop3message;
		ArrayList<Date> dates = new ArrayList<Date>();
		for (int i = 1; i <= totalCount; ++i) {
			pop3message = (POP3Message) inbox.getMessage(i);
			// This pass uses half the size limit, 100 KB, and skips messages with no sent date, so
			// it can end short of SAMPLE_SIZE even after the check above passed.
			if (pop3message.getSize() <= (SMALL_MESSAGE_BYTES / 2)) {
				Date date = pop3message.getSentDate();
				if (date != null)
					dates.add(date);
				if (dates.size() == SAMPLE_SIZE)
					return dates;
			}
		}
		return dates;
	}

	public int detectPop3Order(Folder inbox) throws MessagingException {
		int result;
		AccountPreferences accountPreferences = AccountPreferences.forEmail(accountEmail);
		int pop3order = accountPreferences.pop3order;

		if (pop3order != 1)
			return pop3order;

		if (inbox.getMessageCount() < SAMPLE_SIZE)
			return 1;
		// At most the first ten messages are inspected.
		int totalCount = Math.min(inbox.getMessageCount(), SAMPLE_SIZE * 2);
		if (!hasEnoughSmallMessages(inbox, SAMPLE_SIZE, totalCount))
			return 1;
		ArrayList<Date> dates = collectSentDates(inbox, totalCount);

		if (dates.size() < SAMPLE_SIZE)
			return 1;

		result = detectOrder(dates);

		if (result == 1)
			// Ничего и не записываем в настройки.
			return result;

		saveOrder(result);
		return result;
	}
}
