// Stand-in for the EWS Java library's ISubscriptionErrorDelegate2.
package microsoft.exchange.webservices.data;

public interface ISubscriptionErrorDelegate2 {
	void subscriptionErrorDelegate(Object sender, ISubscriptionErrorEventArgs args);
}
