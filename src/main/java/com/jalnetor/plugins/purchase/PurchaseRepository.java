/*
 * Supplies the Purchases table name, its column list, a row reader and a value binder to the
 * Repository base class. SchemaHelper creates that table in the main database with an id column
 * and three text columns.
 */
package com.jalnetor.plugins.purchase;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.database.repository.Record;
import com.jalnetor.database.repository.Repository;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

import plugin.Databases;

public class PurchaseRepository extends Repository<PurchaseRepository.PurchaseRow> {

	public static class Table {

		public static final String NAME = "Purchases";

	}

	public interface Columns {

		String ID = "id";
		String ITEM_TYPE = "itemType";
		String ORIGINAL_JSON = "originalJson";
		String SIGNATURE = "signature";

		/**
		 * Order matters: readEntity reads the columns in exactly this order, starting with id.
		 */
		String[] ALL = AppUtils.arrayOf(ID, ITEM_TYPE, ORIGINAL_JSON, SIGNATURE);

	}

	@Override
	protected String tableName() {
		return Table.NAME;
	}

	@Override
	protected SqlDatabase openDatabase() {		
		return Databases.main.open();
	}

	public void deleteAll() {
		newQuery()
				.from(tableName())
				.execute();
	}

	@Override
	protected PurchaseRow readEntity(CursorReader r) {
		PurchaseRow record = new PurchaseRow();
		// Reads follow Columns.ALL, so adding or moving a column needs the same change here.
		record.id = r.readInt();
		record.itemType = r.readString();
		record.originalJson = r.readString();
		record.signature = r.readString();
		return record;
	}

	@Override
	protected void bindValues(QueryBuilder q, PurchaseRow record) {
		// The id is left out of the bound values; only the three text fields are written.
		q.set(Columns.ITEM_TYPE, record.itemType)
				.set(Columns.ORIGINAL_JSON, record.originalJson)
				.set(Columns.SIGNATURE, record.signature);
	}

	@Override
	protected String[] columnNames() {
		return Columns.ALL;
	}

	public static class SchemaHelper {

		public static void createTable(SqlDatabase database) {
			TableBuilder builder = new TableBuilder(Table.NAME);
			builder.addIdColumn();
			builder.addTextColumn(Columns.ITEM_TYPE);
			builder.addTextColumn(Columns.ORIGINAL_JSON);
			builder.addTextColumn(Columns.SIGNATURE);

			// The builder can return more than one statement, and each one is executed in order.
			for (String statement : builder.build()) {
				database.execSQL(statement);
			}
		}

	}

	public static class PurchaseRow extends Record {
		public String itemType;
		public String originalJson;
		public String signature;
	}

}
