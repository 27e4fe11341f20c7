/*
 * Immutable calendar record whose toString formats it for display, for example "Work", 3, "x"
 * gives "Work [3] x".
 */
package app.model;

public class DeviceCalendar {
	public final String name;
	public final int count;
	public final String label;

	public DeviceCalendar(String name, int count, String label) {
		this.name = name;
		this.count = count;
		this.label = label;
	}

	@Override
	public String toString() {
		return String.format("%s [%d] %s", name, count, label);
	}
}
