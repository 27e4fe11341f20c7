// Stand-in for the EWS Java library's IEmailAddress.
package microsoft.exchange.webservices.data;

public interface IEmailAddress {
	String getName();

	String getAddress();
}
