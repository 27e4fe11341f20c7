// Stand-in for the EWS Java library's IFolderSchema: a holder that com.jalnetor.ews.Factory fills.
package microsoft.exchange.webservices.data;

public class IFolderSchema {
	public static IPropertyDefinition DisplayName;
}
