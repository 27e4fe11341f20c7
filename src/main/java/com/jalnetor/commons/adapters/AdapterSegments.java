/*
 * Concatenates single fixed views and BaseAdapters into one flat position space and answers
 * adapter queries for it. Each query maps a global position to the segment that covers it by
 * adding up the counts of the segments before it, then asks that segment using a position local to
 * it. findSegment stores the segment's start offset on the segment it returns, and the segment's
 * getItem, getItemId and getView subtract that offset, so they must be reached through
 * findSegment. View types share one numbering range, with each segment given a block after the
 * blocks of the segments before it.
 */
package com.jalnetor.commons.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class AdapterSegments {
    /**
     * Insertion order is display order. Counts are read fresh on every query, so a change in a
     * child adapter's size shows without rebuilding.
     */
    private ArrayList<AdapterSegment> segments = new ArrayList<>();

    /**
     * Linear scan. With a view, a 3-item adapter and a view, position 2 falls in the range 1 to 3,
     * so the adapter segment is returned with offset 1 and later reads its local item 1. An empty
     * list, or a position at or past the total, throws IndexOutOfBoundsException.
     */
    private AdapterSegment findSegment(int position) {
        int offset = 0;
        for (AdapterSegment segment : segments) {
            int count = segment.getCount();
            if (position >= offset && position < offset + count) {
                segment.offset = offset;
                return segment;
            }
            offset += count;
        }
        throw new IndexOutOfBoundsException(position + "");
    }

    public void addView(View view) {
        segments.add(new AdapterSegment(view));
    }

    public void addAdapter(BaseAdapter adapter) {
        segments.add(new AdapterSegment(adapter));
    }

    public int getCount() {
        int count = 0;
        for (AdapterSegment segment : segments)
            count += segment.getCount();
        return count;
    }

    public Object getItem(int position) {
        return findSegment(position).getItem(position);
    }

    public long getItemId(int position) {
        return findSegment(position).getItemId(position);
    }

    // View types of each segment are shifted by the type counts of the segments before it.
    public int getItemViewType(int position) {
        int segmentOffset = 0;
        int viewTypeCount = 0;
        for (AdapterSegment segment : segments) {
            int lastPosition = segmentOffset + segment.getCount();
            // Example: an adapter with 4 items and 2 types, then a view, then an adapter with 3
            // types. Position 6 reaches the last segment at local position 1, and its type is
            // shifted by 2 + 1 = 3, giving a value from 3 to 5.
            if (position < lastPosition)
                return viewTypeCount + segment.getItemViewType(position - segmentOffset);
            segmentOffset = lastPosition;
            viewTypeCount += segment.getViewTypeCount();
        }
        // Reached when position is at or past the total count.
        throw new RuntimeException("Unexpected " + position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return findSegment(position).getView(position, convertView, parent);
    }

    public int getViewTypeCount() {
        int count = 0;
        for (AdapterSegment segment : segments)
            count += segment.getViewTypeCount();
        return count;
    }

    /**
     * Holds either an adapter or a view, and each method checks the view first. A view segment
     * counts as one row with a null item, id -1 and view type 0 out of 1.
     */
    private static class AdapterSegment {
        public int offset;
        public Adapter adapter;
        public View view;

        public AdapterSegment(BaseAdapter adapter) {
            this.adapter = adapter;
        }

        public AdapterSegment(View view) {
            this.view = view;
        }

        public int getCount() {
            if (view != null)
                return 1;
            return adapter.getCount();
        }

        public Object getItem(int position) {
            if (view != null)
                return null;
            return adapter.getItem(position - offset);
        }

        public long getItemId(int position) {
            if (view != null)
                return -1;
            return adapter.getItemId(position - offset);
        }

        /**
         * Unlike the other methods, this takes a position the caller has already made local, so
         * offset is not subtracted.
         */
        public int getItemViewType(int position) {
            if (view != null)
                return 0;
            return adapter.getItemViewType(position);
        }

        /**
         * A view segment returns the same view instance each time and ignores convertView.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (view != null)
                return view;
            return adapter.getView(position - offset, convertView, parent);
        }

        public int getViewTypeCount() {
            if (view != null)
                return 1;
            return adapter.getViewTypeCount();
        }
    }
}
