// Stand-in for the EWS Java library's EmailAddress.
package microsoft.exchange.webservices.data;

public class EmailAddress implements IEmailAddress {
	private final String name;
	private final String address;

	public EmailAddress(String name, String address) {
		this.name = name;
		this.address = address;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getAddress() {
		return address;
	}

	/**
	 * "Ann <ann@example.com>", or the bare address without a name; empty without an address.
	 */
	@Override
	public String toString() {
		if (address == null || address.isEmpty()) {
			return "";
		}
		if (name == null || name.isEmpty()) {
			return address;
		}
		return name + " <" + address + ">";
	}
}
