/*
 * Holds a list of items and passes the whole list to one ListListener whenever it is set or the
 * listener is attached.
 */
package com.jalnetor.commons.binding;

import com.jalnetor.commons.utils.AppUtils;

import java.util.List;

public class ListBinding {
    private List<?> items = AppUtils.newArrayList();

    private ListListener listener;

    private boolean hasListener() {
        return listener != null;
    }

    public void setListener(ListListener listener) {
        // The listener gets the current items at once. A null listener fails here.
        this.listener = listener;
        listener.onItemsChanged(items);
    }

    public <T> List<T> getItems() {
        return (List<T>) items;
    }

    public void setItems(List<?> list) {
        items = list;
        if (!hasListener())
            return;
        listener.onItemsChanged(list);
    }
}
