/*
 * Exposes an AdapterSegments as a single BaseAdapter and forwards every adapter query to it. Child
 * adapters added here are observed, and their change and invalidation signals are sent on to
 * whoever observes this adapter, so a list showing the composite refreshes when any part of it
 * changes.
 */
package com.jalnetor.commons.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class CompositeListAdapter extends BaseAdapter {
    /**
     * Public. Adding an adapter through this field directly bypasses addAdapter below, so no
     * observer is registered for it.
     */
    public AdapterSegments segments = new AdapterSegments();

    /**
     * One observer instance is shared by all child adapters.
     */
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    /**
     * A fixed view has no data set, so nothing is registered for it.
     */
    public void addView(View view) {
        segments.addView(view);
    }

    public void addAdapter(BaseAdapter adapter) {
        segments.addAdapter(adapter);
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return segments.getCount();
    }

    @Override
    public Object getItem(int position) {
        return segments.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return segments.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return segments.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return segments.getView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return segments.getViewTypeCount();
    }
}
