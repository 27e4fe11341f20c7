// Stand-in for the EWS Java library's ExtendedPropertyDefinition.
package microsoft.exchange.webservices.data;

/**
 * A MAPI property named by its tag. It is a PropertyDefinition here, as com.jalnetor.ews.Factory
 * takes every IPropertyDefinition for one.
 */
public class ExtendedPropertyDefinition extends PropertyDefinition {
	private final int tag;
	private final MapiPropertyType mapiType;

	public ExtendedPropertyDefinition(int tag, MapiPropertyType mapiType) {
		super(String.format("0x%04x", tag));
		this.tag = tag;
		this.mapiType = mapiType;
	}

	public int getTag() {
		return tag;
	}

	public MapiPropertyType getMapiType() {
		return mapiType;
	}
}
