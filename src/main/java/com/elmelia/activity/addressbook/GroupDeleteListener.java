/*
 * Receives a group to delete, as dispatched by the address book context menu.
 */
package com.elmelia.activity.addressbook;

public interface GroupDeleteListener {
    void onGroupDelete(Group group);
}
