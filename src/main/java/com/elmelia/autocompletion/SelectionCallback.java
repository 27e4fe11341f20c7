/*
 * Listener for ContactCompletion: subclasses receive each new selection count, and notifyChanged
 * redraws the stored adapter.
 */
package com.elmelia.autocompletion;

import com.elmelia.autocompletion.ContactPickerDialog.Widgets;

public abstract class SelectionCallback {
    private ContactAdapter adapter;
    private Widgets listener;

    public SelectionCallback(ContactAdapter adapter, Widgets listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    public abstract void onCountChanged(int count);

    public void notifyChanged() {
        adapter.notifyDataSetChanged();
    }
}
