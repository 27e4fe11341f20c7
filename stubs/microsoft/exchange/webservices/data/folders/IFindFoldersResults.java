// Stand-in for the EWS Java library's IFindFoldersResults.
package microsoft.exchange.webservices.data.folders;

public interface IFindFoldersResults {
	boolean isMoreAvailable();

	Integer getNextPageOffset();
}
