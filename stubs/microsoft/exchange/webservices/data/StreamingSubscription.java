// Stand-in for the EWS Java library's StreamingSubscription.
package microsoft.exchange.webservices.data;

import java.util.Collection;

public class StreamingSubscription implements IStreamingSubscription {
	private final Collection<String> folderIds;
	private final Collection<EventType> eventTypes;
	private volatile boolean subscribed = true;

	StreamingSubscription(Collection<String> folderIds, Collection<EventType> eventTypes) {
		this.folderIds = folderIds;
		this.eventTypes = eventTypes;
	}

	boolean wants(LocalMailbox.Event event) {
		return subscribed && eventTypes.contains(event.type) && event.concerns(folderIds);
	}

	@Override
	public void unsubscribe() {
		subscribed = false;
	}
}
