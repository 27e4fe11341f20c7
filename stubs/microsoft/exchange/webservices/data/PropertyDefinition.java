// Stand-in for the EWS Java library's PropertyDefinition.
package microsoft.exchange.webservices.data;

public class PropertyDefinition extends PropertyDefinitionBase implements IPropertyDefinition {
	public PropertyDefinition(String name) {
		super(name);
	}
}
