/*
 * Single-method callback that receives a MailFilter.
 */
package com.elmelia.filter;

public interface MailFilterCallback {
	void onFilter(MailFilter mailFilter);
}
