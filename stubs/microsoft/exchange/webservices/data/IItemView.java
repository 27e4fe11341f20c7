// Stand-in for the EWS Java library's IItemView.
package microsoft.exchange.webservices.data;

public interface IItemView {
	void setOffset(int offset);

	void setPropertySet(IPropertySet propertySet);
}
