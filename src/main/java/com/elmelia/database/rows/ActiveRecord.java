/*
 * Treats a record as persisted once its id is anything other than -1.
 */
package com.elmelia.database.rows;

import com.jalnetor.database.repository.Record;
import com.elmelia.importexport.Exportable;

public class ActiveRecord extends Record implements Exportable {
	public boolean isPersisted() {
		return id != -1;
	}
}
