/*
 * Small static helpers that shape a QueryBuilder query and pick a value from a list through
 * AppUtils.
 */
package app.buffer;

import com.elmelia.database.QueryBuilder;
import com.elmelia.Converter;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class DbQueries {
    /**
     * Orders by indexKey, keeps rows whose key is strictly above lower, and caps the row count at
     * upper. For example, lower 10 and upper 50 yield at most 50 rows, all with a key above 10.
     */
    public static void filterFolderRange(QueryBuilder q, String indexKey, int lower, int upper) {
        q.orderBy(indexKey);
        q.where(indexKey + " > ?", lower);
        q.limit(upper);
    }

    public static int invalidId() {
        return -1;
    }

    public static <T> int indexOfMatch(List<T> list, Converter<T, Integer> converter) {
        // Returns whatever AppUtils.maxOf yields for the list and converter.
        return AppUtils.maxOf(list, converter);
    }
}
