// Stand-in for the EWS Java library's NotificationEventArgs.
package microsoft.exchange.webservices.data;

public class NotificationEventArgs implements INotificationEventArgs {
}
