package com.elmelia.spam;

import com.jalnetor.database.repository.SimpleRecord;

import java.util.Date;

/**
 * SpamClassifier.addSenders sets only address here and leaves date null.
 */
public class SenderRecord extends SimpleRecord {
	public Date date;
	public String address;
}
