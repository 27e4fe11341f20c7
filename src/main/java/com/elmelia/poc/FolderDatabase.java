/*
 * Keeps an account's folder tree in the offlineMailboxFolders table, one row per email and path
 * pair. Rows link to their parent through parentId. saveFolder and deleteByPath keep the parent's
 * hasFolders flag in step with its children. Every query is built by newQuery, which attaches the
 * shared reader so that selected rows come back as FolderRecord objects. Boolean and integer
 * fields are written as text and parsed back on read.
 */
package com.elmelia.poc;

import android.database.Cursor;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.DbUtils;
import com.google.inject.Inject;
import com.elmelia.database.DatabaseManager;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.readers.CursorReader;
import com.elmelia.database.readers.StandardReaders;
import com.elmelia.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class FolderDatabase {
	private SqlDatabase database;

	@Inject
	public FolderDatabase(DatabaseManager manager) {
		database = manager.getMainDatabase();
	}

	private static final String ID_COLUMN = "id";
	private static final String PARENT_ID_COLUMN = "parentId";
	private static final String EMAIL_COLUMN = "email";
	private static final String PATH_COLUMN = "path";
	private static final String NAME_COLUMN = "name";
	private static final String CAN_HOLD_FOLDERS_COLUMN = "canHoldFolders";
	private static final String CAN_HOLD_MESSAGES_COLUMN = "canHoldMessages";
	private static final String HAS_FOLDERS_COLUMN = "hasFolders";
	private static final String LEVEL_COLUMN = "level";

	/**
	 * The order here must match the column indexes that readFolder uses: id at 0 through level at
	 * 8.
	 */
	private static final String[] COLUMNS = { ID_COLUMN, PARENT_ID_COLUMN, EMAIL_COLUMN, PATH_COLUMN, NAME_COLUMN,
			CAN_HOLD_FOLDERS_COLUMN, CAN_HOLD_MESSAGES_COLUMN, HAS_FOLDERS_COLUMN, LEVEL_COLUMN, };

	/**
	 * Shared row mapper handed to every QueryBuilder, so toList and first return FolderRecord
	 * objects.
	 */
	private CursorReader<FolderRecord> reader = new CursorReader<FolderRecord>() {
		@Override
		public FolderRecord read(Cursor cursor) {
			return readFromCursor(FolderDatabase.this, cursor);
		};
	};

	static FolderRecord readFromCursor(FolderDatabase database, Cursor cursor) {
		return database.readFolder(cursor);
	}

	private QueryBuilder newQuery() {
		return new QueryBuilder(database, reader);
	}

	private boolean existsFolder(String email, String path) {
		return newQuery().selectFrom("offlineMailboxFolders").column(ID_COLUMN).whereEquals(EMAIL_COLUMN, email)
				.whereEquals(PATH_COLUMN, path).exists();
	}

	/**
	 * The boolean columns hold text such as "true", written as "" + boolean. The freshly built
	 * record's defaults (true, true, false) are passed as the fallback value for each one.
	 */
	private FolderRecord readFolder(Cursor cursor) {
		FolderRecord r = new FolderRecord();
		r.id = cursor.getInt(0);
		r.parentId = cursor.getInt(1);
		r.email = cursor.getString(2);
		r.path = cursor.getString(3);
		r.name = cursor.getString(4);
		r.canHoldFolders = AppUtils.parseBooleanOr(cursor.getString(5), r.canHoldFolders);
		r.canHoldMessages = AppUtils.parseBooleanOr(cursor.getString(6), r.canHoldMessages);
		r.hasFolders = AppUtils.parseBooleanOr(cursor.getString(7), r.hasFolders);
		r.level = cursor.getInt(8);
		return r;
	}
	
	/**
	 * Inserts the folder unless a row with the same email and path already exists. It resolves
	 * parentId from parentPath and marks the parent as having subfolders. All of this runs in one
	 * transaction.
	 */
	public void saveFolder(String parentPath, FolderRecord r) {
		database.beginTransaction();
		try {
			// The early return skips setTransactionSuccessful, so the transaction ends unmarked.
			// No row has been written at that point.
			if (existsFolder(r.email, r.path)) {
				return;
			}

			FolderRecord p = null;
			
			// When parentPath is null or matches no row, r.parentId keeps whatever the caller set,
			// which is -1 for a new record.
			if (parentPath != null) {
				p = getFolder(r.email, parentPath);
			}

			if (p != null) {
				r.parentId = p.id;
			}

			newQuery().insertInto("offlineMailboxFolders")
					.set(PARENT_ID_COLUMN, "" + r.parentId)
					.set(EMAIL_COLUMN, r.email)
					.set(PATH_COLUMN, r.path)
					.set(NAME_COLUMN, r.name)
					.set(CAN_HOLD_FOLDERS_COLUMN, "" + r.canHoldFolders)
					.set(CAN_HOLD_MESSAGES_COLUMN, "" + r.canHoldMessages)
					.set(HAS_FOLDERS_COLUMN, "" + r.hasFolders)
					.set(LEVEL_COLUMN, "" + r.level)
					.execute();
			
			// The generated id is written back into the caller's record, so it can be used to
			// update this row later.
			r.id = DbUtils.getLastInsertId(database);
			
			// The parent is rewritten only when its flag changes from false to true, which saves
			// an update for each later sibling.
			if (p != null) {
				if (!p.hasFolders) {
					p.hasFolders = true;
					updateFolder(p);
				}
			}
			
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Not limited to one email: this removes deeper folders for all accounts. For example, level 1
	 * deletes the rows at levels 2, 3 and deeper.
	 */
	public void deleteDeeperThan(int level) {
		newQuery().deleteFrom("offlineMailboxFolders")
				.where(String.format("%s > %s", LEVEL_COLUMN, level))
				.execute();
	}

	/**
	 * Each folder is deleted by its id alone. One transaction makes the batch all or nothing.
	 * Child rows of a deleted folder are left in place.
	 */
	public void deleteByIds(String email, ArrayList<FolderRecord> folders) {
		Track.location("deleteById", "Bug");
		database.beginTransaction();
		try {
			for (FolderRecord r : folders) {
				newQuery().deleteFrom("offlineMailboxFolders")
						.whereEquals(ID_COLUMN, "" + r.id)
						.execute();
			}
			
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	public void deleteByPath(String email, String path) {
		database.beginTransaction();
		try {
			// The parent path has to be read before the delete, because it is found through this
			// row's parentId.
			String parentPath = getParentPath(email, path);

			newQuery().deleteFrom("offlineMailboxFolders")
					.whereEquals(EMAIL_COLUMN, email)
					.whereEquals(PATH_COLUMN, path)
					.execute();
			
			// Once the last child is gone, the parent's hasFolders is cleared. This mirrors the
			// flag that saveFolder sets.
			if (parentPath != null) {
				int count = countChildren(email, parentPath);
				if (count == 0) {
					FolderRecord r = getFolder(email, parentPath);
					r.hasFolders = false;
					updateFolder(r);
				}
			}
			
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}

	}

	public List<FolderRecord> getFolders(String email) {
		return newQuery().selectFrom("offlineMailboxFolders")
				.columns(COLUMNS)
				.whereEquals(EMAIL_COLUMN, email)
				.toList();
	}

	public List<String> getPaths(String email) {
		return newQuery().selectFrom("offlineMailboxFolders")
				.column(PATH_COLUMN)
				.whereEquals(EMAIL_COLUMN, email)
				.toValueList(StandardReaders.STRING);
	}

	public FolderRecord getFolder(String email, String path) {
		return newQuery().selectFrom("offlineMailboxFolders")
				.columns(COLUMNS)
				.whereEquals(EMAIL_COLUMN, email)
				.whereEquals(PATH_COLUMN, path)
				.first();
	}

	public FolderRecord getFolderByName(String email, String parentPath, String name) {
		return childrenQuery(email, parentPath)
				.whereEquals(NAME_COLUMN, name)
				.first();
	}

	public List<FolderRecord> getChildFolders(String email, String path) {
		return childrenQuery(email, path)
				.toList();
	}

	public int countChildren(String email, String path) {
		return childrenQuery(email, path)
				.count();
	}

	/**
	 * Two steps: the inner query picks the parentId of the row at email and path, and the outer
	 * query returns the path of the row with that id. A folder whose parent row does not exist
	 * gives no value.
	 */
	public String getParentPath(String email, String path) {
		QueryBuilder q1 = newQuery().selectFrom("offlineMailboxFolders")
				.column(PARENT_ID_COLUMN)
				.whereEquals(EMAIL_COLUMN, email)
				.whereEquals(PATH_COLUMN, path);

		QueryBuilder q2 = newQuery().selectFrom("offlineMailboxFolders")
						.whereIn(ID_COLUMN, q1)
						.column(PATH_COLUMN);

		String x = q2.firstValue(StandardReaders.STRING);
		
		return x;
	}

	/**
	 * Returns an unfinished query for the rows whose parentId is the id of the folder at path.
	 * Callers can add conditions, as getFolderByName does, or finish it with toList or count.
	 */
	public QueryBuilder childrenQuery(String email, String path) {
		QueryBuilder q1 = newQuery().selectFrom("offlineMailboxFolders")
				.column(ID_COLUMN)
				.whereEquals(EMAIL_COLUMN, email)
				.whereEquals(PATH_COLUMN, path);

		return newQuery().selectFrom("offlineMailboxFolders")
				.columns(COLUMNS)
				.whereEquals(EMAIL_COLUMN, email)
				.whereIn(PARENT_ID_COLUMN, q1);
	}

	/**
	 * Overwrites every stored column of the row matching r.id, so r must carry its stored id.
	 */
	public void updateFolder(FolderRecord r) {
		newQuery().update("offlineMailboxFolders")
				.whereEquals(ID_COLUMN, "" + r.id)
				.set(PARENT_ID_COLUMN, "" + r.parentId)
				.set(EMAIL_COLUMN, r.email)
				.set(PATH_COLUMN, r.path)
				.set(NAME_COLUMN, r.name)
				.set(CAN_HOLD_FOLDERS_COLUMN, "" + r.canHoldFolders)
				.set(CAN_HOLD_MESSAGES_COLUMN, "" + r.canHoldMessages)
				.set(HAS_FOLDERS_COLUMN, "" + r.hasFolders)
				.set(LEVEL_COLUMN, "" + r.level)
				.execute();
	}

	/**
	 * For each CountedName, its count is used as the row id and its name as the new path. All the
	 * renames commit together.
	 */
	public void updatePaths(List<CountedName> names) {
		database.beginTransaction();
		try {
			for (CountedName n : names) {
				newQuery().update("offlineMailboxFolders")
						.whereEquals(ID_COLUMN, n.count)
						.set(PATH_COLUMN, n.name)
						.execute();
			}
			
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
}
