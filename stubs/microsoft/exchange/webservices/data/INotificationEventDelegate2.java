// Stand-in for the EWS Java library's INotificationEventDelegate2.
package microsoft.exchange.webservices.data;

public interface INotificationEventDelegate2 {
	void notificationEventDelegate(Object sender, INotificationEventArgs args);
}
