// Stand-in for the EWS Java library's IFolderId.
package microsoft.exchange.webservices.data.folders;

public interface IFolderId {
	String getUniqueId();
}
