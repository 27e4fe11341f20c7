/*
 * Adds a receiver column to filters and search-ready address columns to two message tables, fills
 * those columns from the raw address fields, and then removes duplicate filters. For each table,
 * the columns are added before the fill, because fillSearchableColumns writes into them row by
 * row. The reader callback issues one UPDATE per row while the outer cursor is still being read.
 */
package com.elmelia.database.migrations.main;

import android.database.Cursor;

import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.CursorReader;
import com.elmelia.utils.AppUtils;

public class MigrationTo48 {
	private SqlDatabase db;

	public MigrationTo48(SqlDatabase db) {
		super();
		this.db = db;
	}

	private void addFilterReceiverColumn() {
		TableBuilder tableBuilder = new TableBuilder("filters");
		tableBuilder.addText("receiver");
		for (String s : tableBuilder.getAlterSql()) {
			db.execSQL(s);
		}
	}

	/**
	 * Both message tables use this step, so the same three column names exist in
	 * offlineMailboxMessages and messages.
	 */
	private void addSearchableColumns(final String tableName) {
		TableBuilder tableBuilder = new TableBuilder(tableName);
		tableBuilder.addText("searchableTo");
		tableBuilder.addText("searchableCc");
		tableBuilder.addText("searchableBcc");
		for (String s : tableBuilder.getAlterSql()) {
			db.execSQL(s);
		}
	}

	// Keeps only the newest filter for each email and path.
	private void removeDuplicateFilters() {
		QueryBuilder queryBuilder = new QueryBuilder(db);
		// For example, filters with ids 3 and 8 that share email and path lose id 3. A row whose
		// email and path pair is unique is kept.
		queryBuilder
				.rawSql("DELETE FROM filters WHERE id NOT IN (SELECT MAX(id) FROM filters GROUP BY email, path)")
		.execute();
	}

	private void fillSearchableColumns(final String tableName) {
		// from, to, cc and bcc are bracketed because they clash with SQL keywords. The reader
		// returns null because only its side effect is used.
		new QueryBuilder(db).from(tableName).select("id, [from], [to], [cc], [bcc]").readEach(new CursorReader<Object>() {
			@Override
			public Object read(Cursor cursor) {
				// Columns are read by position in the select list: 0 is id, 1 from, 2 to, 3 cc and
				// 4 bcc.
				String id = cursor.getString(0);
				String from = cursor.getString(1);
				String to = cursor.getString(2);
				String cc = cursor.getString(3);
				String bcc = cursor.getString(4);

				new QueryBuilder(db).update(tableName).whereEquals("id", id)
						.set("searchableFrom", AppUtils.formatAddressList(from))
						.set("searchableTo", AppUtils.formatAddressList(to))
						.set("searchableCc", AppUtils.formatAddressList(cc))
						.set("searchableBcc", AppUtils.formatAddressList(bcc)).execute();
				return null;
			}
		});
	}

	public void migrate() {
		addFilterReceiverColumn();
		addSearchableColumns("offlineMailboxMessages");
		fillSearchableColumns("offlineMailboxMessages");
		addSearchableColumns("messages");
		fillSearchableColumns("messages");
		removeDuplicateFilters();
	}

}
