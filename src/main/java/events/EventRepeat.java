package events;

import net.fortuna.ical4j.model.Recur;

/**
 * The event's recurrence rule, and which simple choice it amounts to.
 */
public class EventRepeat {
	public Recur recur;
	public Frequency frequency = Frequency.NotSet;
}
