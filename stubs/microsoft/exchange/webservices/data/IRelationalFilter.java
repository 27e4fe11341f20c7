// Stand-in for the EWS Java library's IRelationalFilter.
package microsoft.exchange.webservices.data;

public interface IRelationalFilter extends ISearchFilter {
}
