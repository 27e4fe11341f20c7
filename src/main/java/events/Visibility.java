package events;

/**
 * Who may see the event's details. The order is the spinner's: Default, Private, Public.
 */
public enum Visibility {
	Default,
	Private,
	Public
}
