package events;

/**
 * Who may see the event's details.
 */
public enum Visibility {
	Default,
	Public,
	Private
}
