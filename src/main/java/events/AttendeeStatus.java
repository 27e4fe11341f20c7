package events;

/**
 * An attendee's answer to a calendar invitation.
 */
public enum AttendeeStatus {
	NotReply,
	Accepted,
	Tentative,
	Declined
}
