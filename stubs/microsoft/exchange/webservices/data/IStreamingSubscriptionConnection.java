// Stand-in for the EWS Java library's IStreamingSubscriptionConnection.
package microsoft.exchange.webservices.data;

public interface IStreamingSubscriptionConnection {
	void addOnNotificationEvent(INotificationEventDelegate2 delegate);

	void addOnDisconnect(ISubscriptionErrorDelegate2 delegate);

	void open() throws Exception;

	void close() throws Exception;

	void dispose() throws Exception;
}
