/*
 * Receives a group to edit, as dispatched by the address book context menu.
 */
package com.elmelia.activity.addressbook;

public interface GroupEditListener {
    void onGroupEdit(Group group);
}
