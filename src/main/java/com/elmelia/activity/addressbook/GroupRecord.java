/*
 * Row form of a group; groupId -1 marks a record not yet inserted.
 */
package com.elmelia.activity.addressbook;

public class GroupRecord {

    public int groupId;
    public String name;
    public String[] addresses;

    public GroupRecord() {
        groupId = -1;
    }
}
