/*
 * Callback that receives a selected Group.
 */
package com.elmelia.activity.addressbook;

public interface GroupSelectListener {
    void onGroupSelected(Group group);
}
