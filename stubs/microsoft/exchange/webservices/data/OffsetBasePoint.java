// Stand-in for the EWS Java library's OffsetBasePoint.
package microsoft.exchange.webservices.data;

public enum OffsetBasePoint {
	Beginning, End
}
