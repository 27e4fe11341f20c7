// Stand-in for the EWS Java library's PropertySet.
package microsoft.exchange.webservices.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The local mailbox always hands out every property, so a set only names what a caller asked for.
 */
public class PropertySet implements IPropertySet, Iterable<PropertyDefinitionBase> {
	private final BasePropertySet basePropertySet;
	private final List<PropertyDefinitionBase> properties = new ArrayList<PropertyDefinitionBase>();

	public PropertySet() {
		this(BasePropertySet.IdOnly);
	}

	public PropertySet(BasePropertySet basePropertySet) {
		this.basePropertySet = basePropertySet;
	}

	public PropertySet(PropertyDefinitionBase... additionalProperties) {
		this(BasePropertySet.IdOnly);
		properties.addAll(Arrays.asList(additionalProperties));
	}

	public static PropertySet createReadonlyPropertySet(BasePropertySet basePropertySet) {
		return new PropertySet(basePropertySet);
	}

	@Override
	public Iterator<PropertyDefinitionBase> iterator() {
		return properties.iterator();
	}
}
