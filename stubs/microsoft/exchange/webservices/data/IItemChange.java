// Stand-in for the EWS Java library's IItemChange.
package microsoft.exchange.webservices.data;

public interface IItemChange {
	ChangeType getChangeType();

	IItem getItem();

	IItemId getItemId() throws ServiceLocalException;
}
