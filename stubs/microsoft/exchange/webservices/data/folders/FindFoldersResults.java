// Stand-in for the EWS Java library's FindFoldersResults.
package microsoft.exchange.webservices.data.folders;

import java.util.Iterator;
import java.util.List;

public class FindFoldersResults implements IFindFoldersResults, Iterable<Folder> {
	private final List<Folder> folders;
	private final Integer nextPageOffset;

	/**
	 * A null nextPageOffset means the last page.
	 */
	public FindFoldersResults(List<Folder> folders, Integer nextPageOffset) {
		this.folders = folders;
		this.nextPageOffset = nextPageOffset;
	}

	@Override
	public boolean isMoreAvailable() {
		return nextPageOffset != null;
	}

	@Override
	public Integer getNextPageOffset() {
		return nextPageOffset;
	}

	@Override
	public Iterator<Folder> iterator() {
		return folders.iterator();
	}
}
