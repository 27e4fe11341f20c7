// Stand-in for the EWS Java library's EmailAddressDictionary.
package microsoft.exchange.webservices.data;

import java.util.Map;

public class EmailAddressDictionary implements IEmailAddressDictionary {
	private final Map<EmailAddressKey, EmailAddress> addresses;

	EmailAddressDictionary(Map<EmailAddressKey, EmailAddress> addresses) {
		this.addresses = addresses;
	}

	@Override
	public EmailAddress getEmailAddress(EmailAddressKey key) {
		return addresses.get(key);
	}
}
