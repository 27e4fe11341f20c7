// Stand-in for the EWS Java library's FolderSchema.
package microsoft.exchange.webservices.data.folders;

import microsoft.exchange.webservices.data.PropertyDefinition;

public class FolderSchema {
	public static final PropertyDefinition DisplayName = new PropertyDefinition("DisplayName");
}
