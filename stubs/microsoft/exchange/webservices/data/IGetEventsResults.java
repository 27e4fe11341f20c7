// Stand-in for the EWS Java library's IGetEventsResults.
package microsoft.exchange.webservices.data;

public interface IGetEventsResults {
	Iterable<IItemEvent> getItemEvents();
}
