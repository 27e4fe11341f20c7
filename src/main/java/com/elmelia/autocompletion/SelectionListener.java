/*
 * Callback that receives a number of selected items.
 */
package com.elmelia.autocompletion;

public interface SelectionListener {
    void onSelected(int count);
}
