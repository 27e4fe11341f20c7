// Stand-in for the EWS Java library's IEmailAddressDictionary.
package microsoft.exchange.webservices.data;

public interface IEmailAddressDictionary {
	IEmailAddress getEmailAddress(EmailAddressKey key);
}
