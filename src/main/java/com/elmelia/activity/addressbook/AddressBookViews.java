/*
 * Holder for the address book's group list and its add and delete buttons.
 */
package com.elmelia.activity.addressbook;

import android.widget.Button;
import android.widget.ListView;

public class AddressBookViews {

    public ListView groupList;
    public Button addButton;
    public Button deleteButton;
}
