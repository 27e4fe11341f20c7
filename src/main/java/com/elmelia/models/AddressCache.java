/*
 * Remembers addresses seen in mail, one entry per address compared without regard to case, each
 * stamped with a rising counter at every sighting. entries and orderedEntries hold the same
 * entries, the map for lookup by key and the list for trimming. Once a call to addAddresses leaves
 * more than twice the limit, both are rebuilt from the first limit entries in stamp order.
 */
package com.elmelia.models;

import com.jalnetor.commons.utils.Compare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;

public class AddressCache {
    private int limit;
    private HashMap<String, AddressEntry> entries = new HashMap<String, AddressEntry>();
    private int counter;
    private ArrayList<AddressEntry> orderedEntries = new ArrayList<AddressEntry>();

    public AddressCache(int limit) {
        this.limit = limit;
        this.counter = 0;
    }

    private int nextStamp() {
        return ++counter;
    }

    /**
     * Lower-casing makes the key ignore case, so a repeat in other capitals refreshes the first
     * entry and keeps its InternetAddress, personal name included.
     */
    private String keyOf(InternetAddress address) {
        return address.getAddress().toLowerCase();
    }

    /**
     * Order follows the HashMap, not the stamps.
     */
    public ArrayList<InternetAddress> getAddresses() {
        ArrayList<InternetAddress> result = new ArrayList<InternetAddress>();

        for (AddressEntry entry : entries.values()) {
            result.add(entry.address);
        }

        return result;
    }

    public int size() {
        return entries.size();
    }

    public void addAddresses(ArrayList<Address> addresses) {
        for (Address a : addresses) {
            if (!(a instanceof InternetAddress)) {
                continue;
            }
            InternetAddress ia = (InternetAddress) a;

            // Addresses without an at-sign are skipped; later addresses in the list are still added.
            if (!ia.getAddress().trim().contains("@")) {
                continue;
            }

            // add addresses
            String key = keyOf(ia);
            AddressEntry entry;
            if (!entries.containsKey(key)) {
                entry = new AddressEntry();
                entry.address = ia;
                entries.put(key, entry);
                orderedEntries.add(entry);
            } else {
                entry = entries.get(key);
            }
            // New or repeated, the entry takes the next stamp, so its stamp is the highest given
            // out so far.
            entry.stamp = nextStamp();
        }

        // once the cache holds twice its limit, shrink it back to the limit
        if (entries.size() > 2 * limit) {
            Collections.sort(orderedEntries, new Comparator<AddressEntry>() {
                @Override
                public int compare(AddressEntry a, AddressEntry b) {
                    return Compare.compareIntsReversed(a.stamp, b.stamp);
                }
            });

            ArrayList<AddressEntry> ordered = new ArrayList<AddressEntry>();
            entries.clear();
            for (int i = 0; i < limit; i++) {
                AddressEntry entry = orderedEntries.get(i);
                String key = keyOf(entry.address);
                ordered.add(entry);
                entries.put(key, entry);
            }

            orderedEntries = ordered;
        }
    }

}
