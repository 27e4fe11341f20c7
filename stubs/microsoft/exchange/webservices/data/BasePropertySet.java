// Stand-in for the EWS Java library's BasePropertySet.
package microsoft.exchange.webservices.data;

public enum BasePropertySet {
	IdOnly, FirstClassProperties
}
