// Stand-in for the EWS Java library's BodyType.
package microsoft.exchange.webservices.data;

public enum BodyType {
	HTML, Text
}
