package events;

/**
 * One participant of a calendar event.
 */
public class EventAttendee {
	public String name;
	public String email;
	public AttendeeStatus status = AttendeeStatus.NotReply;

	/**
	 * The name, or the email when there is none.
	 */
	public String getName() {
		return name != null ? name : email;
	}
}
