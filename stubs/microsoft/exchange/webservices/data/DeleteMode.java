// Stand-in for the EWS Java library's DeleteMode.
package microsoft.exchange.webservices.data;

public enum DeleteMode {
	HardDelete, SoftDelete, MoveToDeletedItems
}
