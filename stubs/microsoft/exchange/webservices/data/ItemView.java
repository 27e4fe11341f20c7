// Stand-in for the EWS Java library's ItemView.
package microsoft.exchange.webservices.data;

public class ItemView implements IItemView {
	final int pageSize;
	int offset;
	final OffsetBasePoint offsetBasePoint;
	PropertySet propertySet;

	public ItemView(int pageSize) {
		this(pageSize, 0, OffsetBasePoint.Beginning);
	}

	public ItemView(int pageSize, int offset, OffsetBasePoint offsetBasePoint) {
		this.pageSize = pageSize;
		this.offset = offset;
		this.offsetBasePoint = offsetBasePoint;
	}

	@Override
	public void setOffset(int offset) {
		this.offset = offset;
	}

	@Override
	public void setPropertySet(IPropertySet propertySet) {
		this.propertySet = (PropertySet) propertySet;
	}
}
