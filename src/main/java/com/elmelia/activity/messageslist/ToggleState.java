/*
 * Two plain boolean flags, enabled and checked, both false until set.
 */
package com.elmelia.activity.messageslist;

public class ToggleState {
	private boolean enabled;
	private boolean checked;

	public boolean getEnabled() {
		return enabled;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setEnabled(boolean value) {
		enabled = value;
	}

	public void setChecked(boolean value) {
		checked = value;
	}
}
