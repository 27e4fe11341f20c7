// Stand-in for the EWS Java library's FolderView.
package microsoft.exchange.webservices.data.folders;

public class FolderView implements IFolderView {
	private final int pageSize;
	private final int offset;

	public FolderView(int pageSize) {
		this(pageSize, 0);
	}

	public FolderView(int pageSize, int offset) {
		this.pageSize = pageSize;
		this.offset = offset;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getOffset() {
		return offset;
	}
}
