/*
 * Record holding one trusted sender's email, keyed by the inherited id.
 */
package com.elmelia;

import com.jalnetor.database.repository.SimpleRecord;

public class TrustedSender extends SimpleRecord {
	public String email;
}
