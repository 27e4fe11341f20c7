// Stand-in for the EWS Java library's IFolderView.
package microsoft.exchange.webservices.data.folders;

public interface IFolderView {
}
