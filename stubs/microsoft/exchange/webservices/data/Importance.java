// Stand-in for the EWS Java library's Importance.
package microsoft.exchange.webservices.data;

public enum Importance {
	Low, Normal, High
}
