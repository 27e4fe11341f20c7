// Stand-in for the EWS Java library's IPullSubscription.
package microsoft.exchange.webservices.data;

public interface IPullSubscription {
	String getWaterMark();

	IGetEventsResults getEvents() throws Exception;

	boolean isMoreEventsAvailable();

	void unsubscribe() throws Exception;
}
