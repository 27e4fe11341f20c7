/*
 * Plain holder for the group editor's widgets, assigned from outside. The constructor only
 * registers the instance with GcTracker.
 */
package com.elmelia.activity.addressbook;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elmelia.diag.GcTracker;

public class GroupEditorViewControls {
	public Button addAddress;
	public LinearLayout addresses;
	public Button save;
	public Button cancel;
	public EditText groupName;

	public GroupEditorViewControls() {
		GcTracker.onCtor(this);
	}
}
