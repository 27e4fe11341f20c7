package events;

/**
 * How the event's time shows in the owner's schedule.
 */
public enum Availability {
	Busy,
	Free
}
