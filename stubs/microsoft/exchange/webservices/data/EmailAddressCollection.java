// Stand-in for the EWS Java library's EmailAddressCollection.
package microsoft.exchange.webservices.data;

import java.util.List;

public class EmailAddressCollection implements IEmailAddressCollection {
	private final List<EmailAddress> addresses;

	EmailAddressCollection(List<EmailAddress> addresses) {
		this.addresses = addresses;
	}

	@Override
	public int getCount2() {
		return addresses.size();
	}

	@Override
	public EmailAddress getPropertyAtIndex2(int index) {
		return addresses.get(index);
	}

	@Override
	public void add2(IEmailAddress emailAddress) {
		addresses.add((EmailAddress) emailAddress);
	}
}
