package events;

/**
 * One participant of a calendar event.
 */
public class EventAttendee {
	public String name;
	public String email;
	public AttendeeStatus status = AttendeeStatus.NotReply;
}
