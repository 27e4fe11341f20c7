// Stand-in for the EWS Java library's IItemSchema: holders that com.jalnetor.ews.Factory fills.
package microsoft.exchange.webservices.data;

public class IItemSchema {
	public static IPropertyDefinition DateTimeCreated;
	public static IPropertyDefinition ItemClass;
}
