/*
 * Holds the editor screen's widgets, filled by GroupEditorActivity.findViews before any binding
 * step uses them.
 */
package com.elmelia.activity.addressbook;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class GroupEditorViews {
	public EditText nameEdit;
	public View addButton;
	public LinearLayout addressList;
	public Button saveButton;
	public Button cancelButton;
}
