// Stand-in for the EWS Java library's IExchangeCredentials.
package microsoft.exchange.webservices.data;

public interface IExchangeCredentials {
}
