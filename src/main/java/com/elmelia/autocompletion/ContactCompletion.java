/*
 * Tracks which contacts and contact groups are selected, on top of a ContactListBuilder that holds
 * the list. Selection is kept as one set of ids covering both contacts and groups, plus a list of
 * selected group records. Selecting a group selects its members, and selecting a member also
 * selects every unselected group that contains it. select, deselect and toggle each update both
 * structures and then call refresh, which drops groups with no selected members, recomputes the
 * count and notifies the listener. setListener must be called before any of these, because refresh
 * and notifyCount call the listener without a null check.
 */
package com.elmelia.autocompletion;

import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.activity.addressbook.GroupRecord;
import com.elmelia.contacts.ContactInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class ContactCompletion {
    /**
     * All contacts as-is
     */
    private ContactListBuilder contactsHolder = new ContactListBuilder();
    /**
     * Ids of selected contacts and selected groups share this one set, so a group id and a member
     * id must not collide.
     */
    private HashSet<Integer> selectedIds = new HashSet<Integer>();
    /**
     * Only group records are added here. notifyCount subtracts this list's size from selectedIds
     * to count individual contacts.
     */
    private List<ContactInfo> selectedContacts = new LinkedList<ContactInfo>();
    private SelectionCallback listener;
    private int count;

    public ContactCompletion() {
    }

    /**
     * The id must resolve through findById to a loaded contact, group or group member. Otherwise
     * findById returns null and the group check below throws.
     */
    private void updateSelection(int id, boolean selected) {
        if (selected) {
            selectedIds.add(id);
        } else {
            selectedIds.remove(id);
        }

        ContactInfo contact = findById(id);

        // A group carries its members with it: selecting or deselecting the group applies the same
        // change to each member id.
        if (contact.group) {
            for (ContactInfo child : contact.members) {
                if (selected) {
                    selectedIds.add(child.id);
                } else {
                    selectedIds.remove(child.id);
                }
            }
        }

        // A group is recorded here even when it is being deselected. refresh then removes it once
        // none of its members is selected.
        if (contact.group && !selectedContacts.contains(contact)) {
            selectedContacts.add(contact);
        }

        // Selecting a member pulls in each group containing it. For example, selecting contact 1
        // also selects group 10 whose members are 1 and 2.
        if (selected) {
            for (ContactInfo existing : getContacts()) {
                if (existing.group) {
                    if (selectedIds.contains(existing.id)) {
                        continue;
                    }

                    // check all members
                    for (ContactInfo child : existing.members) {
                        if (child.id == id) {
                            // select the group
                            selectedIds.add(existing.id);
                            selectedContacts.add(existing);

                            break;
                        }
                    }
                }
            }
        }
    }

    public void setContacts(List<ContactInfo> contacts) {
        this.contactsHolder.addAll(contacts);
    }

    public List<ContactInfo> filterContacts(Collection<GroupRecord> groupRecords) {
        return contactsHolder.buildFrom(groupRecords);
    }

    public void setShowAll(boolean showAll) {
        contactsHolder.mergeReplies(showAll);
    }


    public void select(List<ContactInfo> contacts) {
        for (ContactInfo contact : contacts) {
            updateSelection(contact.id, true);
        }

        // refresh runs once after the whole batch, so the listener sees one count change rather
        // than one per contact.
        refresh();
    }

    /**
     * Compares the address, not the display name, ignoring case, and returns the first hit or
     * null.
     */
    public ContactInfo findByName(String name) {
        for (ContactInfo contact : contactsHolder.getContacts()) {
            if (StringUtils.equalsIgnoreCase(contact.address, name)) {
                return contact;
            }
        }

        return null;
    }

    /**
     * Returns the live set, not a copy. SelectedItemsDialog hands it to its adapter, so later
     * changes show after a redraw.
     */
    public HashSet<Integer> getSelectedIds() {
        return selectedIds;
    }

    public int getCount() {
        return count;
    }

    public List<ContactInfo> getSelectedContacts() {
        HashSet<Integer> selectedIds = getSelectedIds();
        ArrayList<ContactInfo> res = new ArrayList<ContactInfo>(selectedIds.size());

        // Group ids resolve to the group record and are skipped, leaving only individual contacts.
        // Their order follows the hash set's iteration.
        for (Integer id : selectedIds) {
            ContactInfo contact = findById(id);

            if (contact.group) {
                continue;
            }

            res.add(contact);
        }

        return res;
    }

    /**
     * Group members are searched before the group's own id is compared, so a member wins when ids
     * overlap. Returns null when nothing matches.
     */
    ContactInfo findById(int id) {
        for (ContactInfo f : contactsHolder.getContacts()) {
            if (f.group) {
                for (ContactInfo child : f.members) {
                    if (child.id == id) {
                        return child;
                    }
                }
            }

            if (f.id == id) {
                return f;
            }
        }

        return null;
    }

    public List<ContactInfo> getContacts() {
        return contactsHolder.getContacts();
    }

    /**
     * Example: group 10 with members 1 and 2. Deselecting both members leaves zero selected, so
     * the group is removed from the list and id 10 from the set.
     */
    public void refresh() {
        // remove selected groups
        // which have no selected children left
        {
            LinkedList<ContactInfo> removeThem = new LinkedList<ContactInfo>();

            for (ContactInfo contact : selectedContacts) {
                int selected = 0;

                for (ContactInfo child : contact.members) {
                    if (selectedIds.contains(child.id)) {
                        ++selected;
                    }
                }

                if (selected == 0) {
                    removeThem.add(contact);
                }
            }

            for (ContactInfo removed : removeThem) {
                selectedContacts.remove(removed);
                selectedIds.remove(removed.id);
            }
        }

        notifyCount();
        listener.notifyChanged();
    }

    public void toggle(int id) {
        // The current membership of the id decides the direction: a selected id is deselected and
        // an unselected one is selected.
        updateSelection(id, !selectedIds.contains(id));
        refresh();
    }

    public void setListener(SelectionCallback listener) {
        this.listener = listener;
    }

    public void deselect(List<ContactInfo> contacts) {
        for (ContactInfo contact : contacts) {
            updateSelection(contact.id, false);
        }

        refresh();
    }

    void notifyCount() {
        // Example: group 10 selected with members 1 and 2 gives ids {10, 1, 2} and one group, so
        // the count is 3 - 1 = 2.
        count = selectedIds.size() - selectedContacts.size();
        listener.onCountChanged(count);
    }
}
