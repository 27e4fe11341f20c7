// Stand-in for the EWS Java library's IPropertySet.
package microsoft.exchange.webservices.data;

public interface IPropertySet {
}
