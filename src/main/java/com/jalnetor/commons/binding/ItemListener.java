/*
 * Callbacks for a list item whose binding changed, with its position and id, or whose binding was
 * removed.
 */
package com.jalnetor.commons.binding;

public interface ItemListener {
    public void onItemChanged(Binding sourceBinding, Binding destBinding, int position, long id);

    public void onItemRemoved(Binding binding);
}
