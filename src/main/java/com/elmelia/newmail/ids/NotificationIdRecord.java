/*
 * A row of the Notifications table: the id from SimpleRecord plus email and path.
 */
package com.elmelia.newmail.ids;

import com.jalnetor.database.repository.SimpleRecord;

public class NotificationIdRecord extends SimpleRecord {
	public String email;
	public String path;
}
