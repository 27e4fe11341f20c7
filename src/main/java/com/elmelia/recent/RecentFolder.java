/*
 * Persisted record of a folder an account used, with the time it was last touched.
 */
package com.elmelia.recent;

import com.jalnetor.database.repository.SimpleRecord;
import com.elmelia.utils.AppUtils;

import java.util.Date;

public class RecentFolder extends SimpleRecord {
	public String email;
	public String path;
	public String name;
	public Date timestamp;

	public String getFullPath() {
		return AppUtils.chooseName(path, name);
	}
}
