/*
 * Holds a set of string keys, each with a checked flag, plus an any flag, for a check-list editor.
 * setChecked and setIsAny notify the listener, while add and remove change the map without
 * notifying.
 */
package com.elmelia.preferences;

import com.elmelia.diag.GcTracker;
import com.elmelia.notifications.OnChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CheckListModel {
    private boolean _isAny;
    private HashMap<String, Boolean> _items = new HashMap();
    private OnChangedListener _onChangedListener;

    /**
     * Keys come from all. An item in selected but not in all is dropped, and duplicates in all
     * collapse to one key.
     */
    public CheckListModel(boolean isAny, HashSet<String> selected, ArrayList<String> all, OnChangedListener onChangedListener) {
        GcTracker.onCtor(this);
        this._isAny = isAny;
        for (String item : all) {
            this._items.put(item, Boolean.valueOf(selected.contains(item)));
        }
        this._onChangedListener = onChangedListener;
    }

    public void setChecked(String key, boolean value) {
        this._items.put(key, Boolean.valueOf(value));
        fireChanged();
    }

    public void setIsAny(boolean value) {
        this._isAny = value;
        fireChanged();
    }

    private void fireChanged() {
        if (this._onChangedListener != null) {
            this._onChangedListener.onChanged(this, null);
        }
    }

    public boolean getIsAny() {
        return this._isAny;
    }

    /**
     * Returns a new sorted copy, so changing it leaves the model untouched, unlike keySet, which
     * returns the map's live key view.
     */
    public ArrayList<String> getSortedKeys() {
        ArrayList<String> arr = new ArrayList(this._items.keySet());
        Collections.sort(arr);
        return arr;
    }

    public boolean isChecked(String key) {
        // Unboxing throws NullPointerException for a key that was never added.
        return this._items.get(key).booleanValue();
    }

    public void remove(String key) {
        this._items.remove(key);
    }

    public int size() {
        return this._items.size();
    }

    public void add(String key, boolean value) {
        this._items.put(key, Boolean.valueOf(value));
    }

    public Set<String> keySet() {
        return this._items.keySet();
    }

    public HashSet<String> getChecked() {
        HashSet<String> checked = new HashSet();
        // Collects the keys whose flag is true into a fresh set, in no particular order.
        for (Map.Entry<String, Boolean> item : this._items.entrySet()) {
            if (item.getValue().equals(Boolean.valueOf(true))) {
                checked.add(item.getKey());
            }
        }
        return checked;
    }
}
