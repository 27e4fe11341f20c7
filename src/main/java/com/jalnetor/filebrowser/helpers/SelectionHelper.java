package com.jalnetor.filebrowser.helpers;

/**
 * Whether the shown folder itself is picked, for a browser that picks folders only.
 */
public class SelectionHelper {
	private boolean tagged;

	public boolean isTagged() {
		return tagged;
	}

	public void setTagged(boolean tagged) {
		this.tagged = tagged;
	}
}
