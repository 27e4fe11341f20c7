/*
 * Column names of the Dispositions table, shared by the code that reads and writes it.
 */
package com.elmelia.disposition;

import com.jalnetor.commons.utils.AndroidUtils;

public interface DispositionColumns {
	String ID = "id";
	String EMAIL = "email";
	String SENT_MESSAGE_ID = "sentMessageId";
	String MESSAGE_ID = "messageId";
	String ADDRESS = "address";
	String DISPOSITION = "disposition";
	String DATE = "date";
	String SEEN = "seen";
	String RECIPIENT_DSN = "recipientDSN";
	String MUA_DISPOSITION = "muaDisposition";
	/**
	 * Order matters: DispositionRepository.readEntity reads values by position in this order, so a
	 * new column must go in the same place in both.
	 */
	String[] ALL_COLUMNS = AndroidUtils.arrayOf(ID, EMAIL, SENT_MESSAGE_ID, MESSAGE_ID, ADDRESS, DISPOSITION, DATE, SEEN, RECIPIENT_DSN, MUA_DISPOSITION);
}
