/*
 * Plain holder for one email's row returned by UidsHistory.readRow.
 */
package com.elmelia.models;

import java.util.Date;

public class UidsHistoryRow
{
	public String lastSeenTopUid;
	public Date lastSeenTopDate;
}
