// Stand-in for the EWS Java library's PullSubscription.
package microsoft.exchange.webservices.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reads the local mailbox's event log from its watermark on.
 */
public class PullSubscription implements IPullSubscription {
	private static final int PAGE_SIZE = 50;

	private final ExchangeService service;
	private final Collection<String> folderIds;
	private final Collection<EventType> eventTypes;
	private int position;
	private boolean moreEventsAvailable;
	private boolean subscribed = true;

	PullSubscription(ExchangeService service, Collection<String> folderIds, Collection<EventType> eventTypes, int position) {
		this.service = service;
		this.folderIds = folderIds;
		this.eventTypes = eventTypes;
		this.position = position;
	}

	@Override
	public String getWaterMark() {
		return ExchangeService.watermark(position);
	}

	@Override
	public GetEventsResults getEvents() throws Exception {
		LocalMailbox mailbox = service.connect("GetEvents");
		if (!subscribed) {
			throw new ServiceResponseException(ServiceError.ErrorSubscriptionNotFound, "The specified subscription was not found.");
		}
		List<LocalMailbox.Event> events = new ArrayList<LocalMailbox.Event>();
		position = mailbox.readEvents(position, folderIds, eventTypes, PAGE_SIZE, events);
		moreEventsAvailable = position < mailbox.eventCount();
		return new GetEventsResults(events);
	}

	@Override
	public boolean isMoreEventsAvailable() {
		return moreEventsAvailable;
	}

	@Override
	public void unsubscribe() throws Exception {
		service.connect("Unsubscribe");
		subscribed = false;
	}
}
