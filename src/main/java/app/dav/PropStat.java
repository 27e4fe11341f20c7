package app.dav;

/**
 * One status line paired with the properties it reports.
 */
public class PropStat {
	public String statusLine;
	public MessageProperties properties;

	// Only a 2xx status carries usable properties.
	public MessageProperties getProperties() {
		// "HTTP/1.1 200 OK" passes; "HTTP/1.1 404 Not Found" throws with the line as its message.
		// A null statusLine throws NullPointerException.
		if (!this.statusLine.contains(" 2")) {
			throw new RuntimeException(this.statusLine);
		}
		return this.properties;
	}
}
