// Stand-in for the EWS Java library's IGetUserSettingsResponse.
package microsoft.exchange.webservices.data.autodiscover;

public interface IGetUserSettingsResponse {
	AutodiscoverErrorCode getErrorCode();

	String getErrorMessage();

	String getRedirectTarget();
}
