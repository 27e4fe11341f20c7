/*
 * Plain holder for the groups screen's create, help and list widgets.
 */
package com.elmelia.activity.addressbook;

import android.widget.Button;
import android.widget.ListView;

public class GroupsListViewControls {
	public Button create;
	public Button help;
	public ListView list;
}
