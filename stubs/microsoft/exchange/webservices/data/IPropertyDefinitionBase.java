// Stand-in for the EWS Java library's IPropertyDefinitionBase.
package microsoft.exchange.webservices.data;

public interface IPropertyDefinitionBase {
}
