// Stand-in for the EWS Java library's MessageBody.
package microsoft.exchange.webservices.data;

public class MessageBody implements IMessageBody {
	private final BodyType bodyType;
	private final String text;

	public MessageBody(BodyType bodyType, String text) {
		this.bodyType = bodyType;
		this.text = text;
	}

	public static String getStringFromMessageBody(MessageBody messageBody) {
		return messageBody.text;
	}

	@Override
	public BodyType getBodyType() {
		return bodyType;
	}
}
