// Stand-in for the EWS Java library's FindItemsResults.
package microsoft.exchange.webservices.data;

import java.util.Iterator;
import java.util.List;

public class FindItemsResults<T> implements IFindItemsResults<T>, Iterable<T> {
	private final List<T> items;

	FindItemsResults(List<T> items) {
		this.items = items;
	}

	@Override
	public Iterator<T> iterator() {
		return items.iterator();
	}
}
