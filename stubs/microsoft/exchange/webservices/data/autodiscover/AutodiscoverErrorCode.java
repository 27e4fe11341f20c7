// Stand-in for the EWS Java library's AutodiscoverErrorCode.
package microsoft.exchange.webservices.data.autodiscover;

public enum AutodiscoverErrorCode {
	NoError, RedirectAddress, RedirectUrl, InvalidUser
}
