// Stand-in for the EWS Java library's IFindItemsResults.
package microsoft.exchange.webservices.data;

public interface IFindItemsResults<T> {
}
