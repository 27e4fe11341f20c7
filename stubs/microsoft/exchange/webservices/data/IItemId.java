// Stand-in for the EWS Java library's IItemId.
package microsoft.exchange.webservices.data;

public interface IItemId {
	String getUniqueId();

	String getChangeKey();
}
