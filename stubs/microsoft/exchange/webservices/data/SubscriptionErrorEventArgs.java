// Stand-in for the EWS Java library's SubscriptionErrorEventArgs.
package microsoft.exchange.webservices.data;

public class SubscriptionErrorEventArgs implements ISubscriptionErrorEventArgs {
}
