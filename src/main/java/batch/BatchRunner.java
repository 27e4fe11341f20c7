package batch;

import com.elmelia.database.SqlDatabase;

import java.util.Arrays;
import java.util.List;

/**
 * Runs an action over a long list in slices. The database forms keep each slice within the
 * bound-argument limit of one SQLite statement (BatchProcessor) and run all slices in one
 * transaction.
 */
public class BatchRunner {
	/**
	 * Slices of at most size items, in order; an empty list runs nothing.
	 */
	public static <T> void runInBatches(List<T> list, int size, ActionListener<List<T>> action) {
		for (int i = 0; i < list.size(); i += size) {
			action.onAction(list.subList(i, Math.min(i + size, list.size())));
		}
	}

	public static <T> void forEachChunk(List<T> list, int size, ActionListener<List<T>> action) {
		runInBatches(list, size, action);
	}

	public static <T> void runInBatches(SqlDatabase db, List<T> list, ActionListener<List<T>> action) {
		BatchProcessor.processList(db, list, action);
	}

	public static <T> void runForList(SqlDatabase db, List<T> list, ActionListener<List<T>> action) {
		BatchProcessor.processList(db, list, action);
	}

	public static <T> void execute(SqlDatabase db, T[] elements, ActionListener<List<T>> action) {
		BatchProcessor.processList(db, Arrays.asList(elements), action);
	}

	public static <T> void runForArray(SqlDatabase db, T[] items, ActionListener<List<T>> action) {
		BatchProcessor.processArray(db, items, action);
	}
}
