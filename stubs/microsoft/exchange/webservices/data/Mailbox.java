// Stand-in for the EWS Java library's Mailbox.
package microsoft.exchange.webservices.data;

public class Mailbox implements IMailbox {
	private final String address;

	public Mailbox(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}
