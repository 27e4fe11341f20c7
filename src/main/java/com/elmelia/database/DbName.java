package com.elmelia.database;

import java.io.File;

/**
 * A database_v<n>.db file name, as DatabaseFileName gives it.
 */
public class DbName extends DatabaseFileName {

	public DbName(int aVersion) {
		super(aVersion);
	}

	/**
	 * Returns null for names not of that form.
	 */
	public static DbName create(File file) {
		DatabaseFileName name = fromFile(file);
		if (name == null)
			return null;
		return new DbName(name.getVersion());
	}

}
