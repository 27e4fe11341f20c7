/*
 * Row bounds that WebDavCommands sends as a "rows=start-end" Range header.
 */
package com.elmelia.exchange.webdav;

public class RowRange {
	public int start;
	public int end;

	public RowRange(int start, int end) {
		super();
		this.start = start;
		this.end = end;
	}
}
