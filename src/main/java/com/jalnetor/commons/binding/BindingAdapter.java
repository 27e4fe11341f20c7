/*
 * Adapts a BindingSource to a BaseAdapter. Counts, items and ids come straight from the source,
 * and each row's view is the root view of the binding the source supplies for that position.
 */
package com.jalnetor.commons.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class BindingAdapter extends BaseAdapter {
    private BindingSource source;

    public BindingAdapter(BindingSource source) {
        this.source = source;
    }

    @Override
    public int getCount() {
        return source.getCount();
    }

    @Override
    public Object getItem(int position) {
        return source.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return source.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // If the returned binding is unbound, its placeholder becomes the row view.
        Binding binding = source.getItemBinding(position, convertView, parent);
        return binding.getRootView();
    }
}
