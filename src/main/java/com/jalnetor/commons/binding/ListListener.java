/*
 * Receives the full list each time a ListBinding's items are set.
 */
package com.jalnetor.commons.binding;

import java.util.List;

public interface ListListener<T> {
    void onItemsChanged(List<T> items);
}
