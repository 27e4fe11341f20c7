package com.elmelia.service;

import com.elmelia.MailMessage;

/**
 * Receives the result of a task the mail service ran, with the key of the account it ran for.
 */
public interface ResultListener {
	void onResult(String key, MailMessage task);
}
