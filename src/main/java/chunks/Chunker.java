package chunks;

import batch.ActionListener;
import batch.BatchRunner;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.List;

/**
 * BatchRunner under the name the offline mutator uses.
 */
public class Chunker extends BatchRunner {
	public static <T> void forEachChunk(T[] items, int size, ActionListener<List<T>> action) {
		forEachChunk(AndroidUtils.listOf(items), size, action);
	}
}
