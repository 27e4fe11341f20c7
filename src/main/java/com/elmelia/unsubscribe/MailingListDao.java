/*
 * Storage interface whose one operation removes the entry for a mailing-list key.
 */
package com.elmelia.unsubscribe;

public interface MailingListDao {

	void remove(MailingListKey key);

}
