// Stand-in for the EWS Java library's IPropertyDefinition.
package microsoft.exchange.webservices.data;

public interface IPropertyDefinition extends IPropertyDefinitionBase {
}
