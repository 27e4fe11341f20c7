// Stand-in for the EWS Java library's GetEventsResults.
package microsoft.exchange.webservices.data;

import java.util.ArrayList;
import java.util.List;

public class GetEventsResults implements IGetEventsResults {
	private final List<IItemEvent> itemEvents = new ArrayList<IItemEvent>();

	GetEventsResults(List<LocalMailbox.Event> events) {
		for (LocalMailbox.Event event : events) {
			itemEvents.add(new ItemEvent(event));
		}
	}

	@Override
	public List<IItemEvent> getItemEvents() {
		return itemEvents;
	}
}
