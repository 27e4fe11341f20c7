// Stand-in for the EWS Java library's EventType.
package microsoft.exchange.webservices.data;

public enum EventType {
	Status, NewMail, Deleted, Modified, Moved, Copied, Created
}
