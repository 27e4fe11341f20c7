/*
 * A mutable box for one content type string; toString includes the object's identity.
 */
package com.elmelia;

public class ContentTypeHolder {
	public String contentType;

	@Override
	public String toString() {
		return String.format("{ contentType = %s } (%s)", contentType, super.toString());
	}

}
