// Stand-in for the EWS Java library's INotificationEventArgs.
package microsoft.exchange.webservices.data;

public interface INotificationEventArgs {
}
