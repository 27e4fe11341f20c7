package com.elmelia.preferences;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.elmelia.R;
import com.elmelia.dependency.Di;
import com.elmelia.offlinecache.OfflineCacheLocation;
import com.elmelia.offlinecache.OfflineCacheUtils;

/**
 * One radio row per cache location, named as OfflineCacheUtils names it.
 */
public class CacheLocationAdapter extends BaseAdapter {
    private LayoutInflater _inflater;
    private OfflineCacheLocation[] _locations = OfflineCacheLocation.values();

    public CacheLocationAdapter() {
        this._inflater = (LayoutInflater) Di.getAppContext().getSystemService("layout_inflater");
    }

    public int getCount() {
        return this._locations.length;
    }

    public Object getItem(int position) {
        return this._locations[position];
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View reusedView, ViewGroup parent) {
        View view = this._inflater.inflate(R.layout.colors_list_item, parent, false);
        RadioButton label = (RadioButton) view.findViewById(R.id.color_name);
        label.setText(OfflineCacheUtils.toString(this._locations[position]));
        label.setTextAppearance(view.getContext(), R.style.dialogs_body_text);
        return view;
    }
}
