// Stand-in for the EWS Java library's ChangeType.
package microsoft.exchange.webservices.data;

public enum ChangeType {
	Create, Update, Delete, ReadFlagChange
}
