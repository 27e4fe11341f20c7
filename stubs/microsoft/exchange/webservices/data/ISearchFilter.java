// Stand-in for the EWS Java library's ISearchFilter.
package microsoft.exchange.webservices.data;

public interface ISearchFilter {
}
