// Stand-in for the EWS Java library's IMessageBody.
package microsoft.exchange.webservices.data;

public interface IMessageBody {
	BodyType getBodyType();
}
