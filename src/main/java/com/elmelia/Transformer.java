/*
 * Maps one MailMessage to another and may throw any exception.
 */
package com.elmelia;

public interface Transformer {
	MailMessage transform(MailMessage message) throws Exception;
}
