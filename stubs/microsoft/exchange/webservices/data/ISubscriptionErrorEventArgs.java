// Stand-in for the EWS Java library's ISubscriptionErrorEventArgs.
package microsoft.exchange.webservices.data;

public interface ISubscriptionErrorEventArgs {
}
