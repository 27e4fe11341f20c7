// Stand-in for the EWS Java library's IStreamingSubscription.
package microsoft.exchange.webservices.data;

public interface IStreamingSubscription {
	void unsubscribe() throws Exception;
}
