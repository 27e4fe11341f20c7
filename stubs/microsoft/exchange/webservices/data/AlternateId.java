// Stand-in for the EWS Java library's AlternateId.
package microsoft.exchange.webservices.data;

public class AlternateId implements IAlternateId {
	private final IdFormat format;
	private final String uniqueId;
	private final String mailbox;

	public AlternateId(IdFormat format, String uniqueId, String mailbox) {
		this.format = format;
		this.uniqueId = uniqueId;
		this.mailbox = mailbox;
	}
}
