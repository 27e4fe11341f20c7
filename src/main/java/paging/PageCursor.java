package paging;

import com.elmelia.Converter;

import java.util.List;

/**
 * Cursor values for reading records page by page: each next query starts from the id of the last
 * record of the current page.
 */
public class PageCursor {

	/**
	 * The cursor before the first page.
	 */
	public static int invalidId() {
		return -1;
	}

	/**
	 * The id of the page's last record, read with the getter; invalidId for an empty page.
	 */
	public static <T> int indexOfMatch(List<T> page, Converter<T, Integer> idGetter) {
		if (page == null || page.isEmpty()) {
			return invalidId();
		}
		Integer id = idGetter.get(page.get(page.size() - 1));
		return id != null ? id : invalidId();
	}
}
