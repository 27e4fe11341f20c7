/*
 * Members are rebuilt from plain email strings, so only each member's email survives a round trip
 * through the cache. Null records and collections pass through as null. save converts the Group,
 * hands the record to the cache, then copies the record's groupId back, so any id set during that
 * save reaches the Group.
 */
package com.elmelia.activity.addressbook;

import com.google.inject.Inject;

import java.util.Collection;

/**
 * Converts between Group and GroupMember objects and the GroupRecord form kept by GroupCache.
 */
public class GroupStore {

    private GroupCache dao;

    @Inject
    public GroupStore(GroupCache dao) {
        this.dao = dao;
    }

    private Group toGroup(GroupRecord r) {
        // A null record, such as from a name lookup that found nothing, becomes a null Group.
        if (r == null) {
            return null;
        }

        Group g = new Group();
        g.id = r.groupId;
        g.name = r.name;

        g.addresses = toAddressList(r.addresses);
        return g;
    }

    private GroupList toGroups(Collection<GroupRecord> r) {
        if (r == null) {
            return null;
        }

        GroupList groups = new GroupList();
        for (GroupRecord g : r) {
            groups.add(toGroup(g));
        }
        return groups;
    }

    private GroupRecord toRecord(Group g) {
        if (g == null) {
            return null;
        }

        GroupRecord r = new GroupRecord();
        r.groupId = g.id;
        r.name = g.name;

        r.addresses = toStrings(g.addresses);
        return r;
    }

    private AddressList toAddressList(String[] emails) {
        AddressList addresses = new AddressList();
        // Each stored string becomes an GroupMember with only its email set.
        for (String email : emails) {
            GroupMember address = new GroupMember();
            address.email = email;
            addresses.add(address);
        }
        return addresses;
    }

    private String[] toStrings(AddressList addresses) {
        // The array length follows the list size, so a group without members yields an empty
        // array.
        String[] emails = new String[addresses.size()];
        for (int i = 0; i < emails.length; i++) {
            emails[i] = addresses.get(i).email;
        }
        return emails;
    }

    public GroupList getAll() {
        return toGroups(dao.getAll());
    }

    public Group getByName(String name) {
        return toGroup(dao.get(name));
    }

    public void delete(String name) {
        dao.delete(name);
    }

    public void save(Group group) {
        GroupRecord record = toRecord(group);
        dao.save(record);
        group.id = record.groupId;
    }
}
