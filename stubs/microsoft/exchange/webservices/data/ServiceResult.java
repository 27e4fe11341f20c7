// Stand-in for the EWS Java library's ServiceResult.
package microsoft.exchange.webservices.data;

public enum ServiceResult {
	Success, Warning, Error
}
