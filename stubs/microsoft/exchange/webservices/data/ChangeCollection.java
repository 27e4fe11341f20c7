// Stand-in for the EWS Java library's ChangeCollection.
package microsoft.exchange.webservices.data;

import java.util.Iterator;
import java.util.List;

public class ChangeCollection<T> implements IChangeCollection<T> {
	private final List<T> changes;
	private final String syncState;
	private final boolean moreChangesAvailable;

	ChangeCollection(List<T> changes, String syncState, boolean moreChangesAvailable) {
		this.changes = changes;
		this.syncState = syncState;
		this.moreChangesAvailable = moreChangesAvailable;
	}

	@Override
	public String getSyncState() {
		return syncState;
	}

	@Override
	public boolean getMoreChangesAvailable() {
		return moreChangesAvailable;
	}

	@Override
	public Iterator<T> iterator() {
		return changes.iterator();
	}
}
