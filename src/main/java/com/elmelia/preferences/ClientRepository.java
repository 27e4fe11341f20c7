/*
 * Reads the uuid column of the client table from the main database into a ClientInfo, building a
 * fresh query for each call.
 */
package com.elmelia.preferences;

import android.database.Cursor;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.database.DatabaseManager;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.readers.CursorReader;

public class ClientRepository {
	private static final String TABLE_NAME = "client";
	private SqlDatabase database;

	public ClientRepository() {
		// The database is looked up once here, so the repository keeps using the database it was
		// built with.
		database = DependencyLocator.getInstance3(DatabaseManager.class).getMainDatabase();
	}

	private QueryBuilder newQuery() {
		return new QueryBuilder(database);
	}

	public ClientInfo loadClient() {
		return newQuery()
				.selectColumn("uuid")
				.fromTable(TABLE_NAME).readOne(new CursorReader<ClientInfo>() {
					@Override
					public ClientInfo read(Cursor cursor) {
						ClientInfo client = new ClientInfo();
						// Column 0 is uuid, the only column selected.
						client.uuid = cursor.getString(0);
						return client;
					}
				});
	}

}
