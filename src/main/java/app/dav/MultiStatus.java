/*
 * Holds one optional description and the list of per-resource responses.
 */
package app.dav;

import java.util.ArrayList;

public class MultiStatus {
	public ResponseDescription description;
	public ArrayList<Response> responses;

	public MultiStatus() {
		responses = new ArrayList();
	}
}
