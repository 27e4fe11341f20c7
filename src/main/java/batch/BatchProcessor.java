package batch;

import com.elmelia.database.SqlDatabase;

import java.util.Arrays;
import java.util.List;

/**
 * Hands a long list to an action in slices small enough for the bound arguments of one SQLite
 * statement, all inside one transaction of the database.
 */
public class BatchProcessor {
	private static final int BATCH_SIZE = 500;

	public static <T> void processList(SqlDatabase db, List<T> list, ActionListener<List<T>> action) {
		db.beginTransaction();
		try {
			for (int i = 0; i < list.size(); i += BATCH_SIZE) {
				action.onAction(list.subList(i, Math.min(i + BATCH_SIZE, list.size())));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static <T> void processArray(SqlDatabase db, T[] items, ActionListener<List<T>> action) {
		processList(db, Arrays.asList(items), action);
	}
}
