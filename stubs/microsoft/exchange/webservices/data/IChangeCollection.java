// Stand-in for the EWS Java library's IChangeCollection.
package microsoft.exchange.webservices.data;

public interface IChangeCollection<T> extends Iterable<T> {
	String getSyncState();

	boolean getMoreChangesAvailable();
}
