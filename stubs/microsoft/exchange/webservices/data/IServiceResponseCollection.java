// Stand-in for the EWS Java library's IServiceResponseCollection.
package microsoft.exchange.webservices.data;

public interface IServiceResponseCollection<T extends IServiceResponse> extends Iterable<T> {
	int getCount();

	T getResponseAtIndex(int index);
}
