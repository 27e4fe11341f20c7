/*
 * One stored report row for a sent message, holding delivery status, read-receipt text and a seen
 * flag; id comes from SimpleRecord.
 */
package com.elmelia.disposition;

import com.jalnetor.database.repository.SimpleRecord;

import java.util.Date;

public class Disposition extends SimpleRecord {
	public String email;
	public String sentMessageId;
	public String messageId;
	public String address;
	public DispositionStatus disposition;
	public Date date;
	public boolean seen;
	public String recipientDSN;
	public String muaDisposition;
}
