// Stand-in for the EWS Java library's MapiPropertyType.
package microsoft.exchange.webservices.data;

public enum MapiPropertyType {
	Integer
}
