/*
 * Holds the list screen's list view and add button after lookup.
 */
package com.elmelia.templates;

import android.widget.Button;
import android.widget.ListView;

public class QuickResponseViews {
	public ListView list;
	public Button addButton;
}
