// Stand-in for the EWS Java library's ExchangeVersion.
package microsoft.exchange.webservices.data;

public enum ExchangeVersion {
	Exchange2007_SP1, Exchange2010, Exchange2010_SP1, Exchange2010_SP2
}
