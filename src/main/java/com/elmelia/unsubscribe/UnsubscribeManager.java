/*
 * Tracks the unsubscribe status of each mailing list in an in-memory row list loaded from storage
 * at construction. Every lookup goes through findOrCreateRow, and the synchronized mutators change
 * a row's status, error, date or hidden flag, then save the row and hand its key to the DAO's
 * remove. Status moves to DONE or FAILED through setResult and back to NONE through clearResult or
 * resetForRetry.
 */
package com.elmelia.unsubscribe;

import android.app.Activity;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.ContactMapper;
import com.elmelia.UnexpectedException;
import com.elmelia.database.rows.MailingListRow;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class UnsubscribeManager {

	private List<MailingListRow> rows;

	public UnsubscribeManager() {
		loadRows();
	}

	private MailingListRow createRow(MailingListKey key) {
		MailingListRow row = new MailingListRow();
		row.key = key;
		row.email = key.email;
		row.sender = key.sender;
		return row;
	}

	private MailingListDao getDao() {
		return AndroidUtils.getSettingsProvider().get(MailingListDao.class);
	}

	/**
	 * A new row is only added to the list; it reaches storage when a later mutator saves it.
	 */
	private MailingListRow findOrCreateRow(MailingListKey key) {
		MailingListRow row = AppUtils.findBy(rows, key, ContactMapper.mailingListKey);
		if (row == null) {
			row = createRow(key);
			rows.add(row);
		}
		return row;
	}

	/**
	 * Keys with an empty email or sender are rejected so resetForRetry never creates rows for
	 * them.
	 */
	private boolean isInvalidKey(MailingListKey key) {
		if (key == null) {
			return true;
		}
		if (AndroidUtils.isEmptyString(key.email)) {
			return true;
		}
		if (AndroidUtils.isEmptyString(key.sender)) {
			return true;
		}
		return false;
	}

	private void loadRows() {
		rows = MailingListRow.getAll();
		for (MailingListRow row : rows) {
			// Keys are not stored, so each is rebuilt from the saved email and sender.
			row.key = new MailingListKey(row.email, row.sender);
		}
	}

	public UnsubscribeRequest createRequest(MailingListKey key, String header) {
		UnsubscribeRequest request = new UnsubscribeRequest();
		request.key = key;
		request.header = header;
		return request;
	}

	public void saveRow(MailingListRow row) {
		MailingListDao dao = getDao();
		dao.remove(row.key);
	}

	public synchronized UnsubscribeState getState(MailingListKey key) {
		MailingListRow row = findOrCreateRow(key);

		// Returns a copy of the row's fields; an unknown key gives the defaults of a fresh row.
		UnsubscribeState s = new UnsubscribeState();
		s.status = row.status;
		s.error = row.error;
		s.unsubscribeDate = row.unsubscribeDate;
		s.hidden = row.hidden;
		return s;
	}

	public synchronized void resetForRetry(MailingListKey key) {
		if (isInvalidKey(key)) {
			return;
		}

		MailingListRow row = findOrCreateRow(key);

		// Only DONE goes back to NONE; a FAILED row keeps its status and error.
		switch (row.status) {
		case UnsubscribeStatus.NONE:
			break;
		case UnsubscribeStatus.FAILED:
			break;
		case UnsubscribeStatus.DONE:
			row.status = UnsubscribeStatus.NONE;
			break;
		default:
			throw new UnexpectedException(row.status);
		}
		row.save();
		saveRow(row);
	}

	public synchronized void setResult(MailingListKey key, Exception e) {
		MailingListRow row = findOrCreateRow(key);

		// A failure leaves the last unsubscribe date in place; a success leaves any earlier error
		// in place.
		if (e != null) {
			row.status = UnsubscribeStatus.FAILED;
			row.error = e;
		} else {
			row.status = UnsubscribeStatus.DONE;
			row.unsubscribeDate = AppUtils.getCurrentDate();
		}
		row.save();
		saveRow(row);
	}

	public synchronized void clearResult(MailingListKey key) {
		MailingListRow row = findOrCreateRow(key);
		row.status = UnsubscribeStatus.NONE;
		row.error = null;
		row.save();
		saveRow(row);
	}

	public synchronized void hide(MailingListKey key) {
		MailingListRow row = findOrCreateRow(key);
		row.hidden = true;
		row.save();
		saveRow(row);
	}

	public synchronized void unsubscribe(Activity activity, MailingListKey key, String header) {
		findOrCreateRow(key);

		UnsubscribeRequest request = createRequest(key, header);
		UnsubscribeHelper.unsubscribe(activity, request);
	}

}
