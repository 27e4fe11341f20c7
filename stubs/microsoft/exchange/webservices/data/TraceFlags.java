// Stand-in for the EWS Java library's TraceFlags.
package microsoft.exchange.webservices.data;

public enum TraceFlags {
	EwsRequest, EwsResponse, EwsResponseHttpHeaders, AutodiscoverRequest, AutodiscoverResponse, AutodiscoverResponseHttpHeaders, AutodiscoverConfiguration, DebugMessage
}
