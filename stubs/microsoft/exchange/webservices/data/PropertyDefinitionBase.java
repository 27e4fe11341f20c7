// Stand-in for the EWS Java library's PropertyDefinitionBase.
package microsoft.exchange.webservices.data;

public abstract class PropertyDefinitionBase implements IPropertyDefinitionBase {
	private final String name;

	protected PropertyDefinitionBase(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
