/*
 * A value object for one account's name, email, unread count and icon resource id, with a shallow
 * copy and a readable string form.
 */
package mail.model;

public class AccountSummary implements Cloneable {

	public String name;
	public int unreadCount;
	public String email;
	public int iconId;

	public AccountSummary(String name, int unreadCount, String email) {
		this.name = name;
		this.unreadCount = unreadCount;
		this.email = email;
		this.iconId = 0;
	}

	public AccountSummary(String name, int unreadCount, String email, int iconId) {
		this(name, unreadCount, email);
		this.iconId = iconId;
	}

	@Override
	public AccountSummary clone() {
		try {
			// This is a shallow copy, so both objects share the same String instances; String is
			// immutable.
			return (AccountSummary) super.clone();
		} catch (CloneNotSupportedException e) {
			// Implementing Cloneable keeps this from being thrown by Object.clone. Wrapping it
			// spares callers a checked exception.
			throw new RuntimeException(e);
		}
	}

	@Override
	public String toString() {
		return String.format("Email: %s. Unread: %d. Name: %s. Icon: %d", email, unreadCount, name, iconId);
	}
}
