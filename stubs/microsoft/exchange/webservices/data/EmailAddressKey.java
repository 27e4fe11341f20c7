// Stand-in for the EWS Java library's EmailAddressKey.
package microsoft.exchange.webservices.data;

public enum EmailAddressKey {
	EmailAddress1, EmailAddress2, EmailAddress3
}
