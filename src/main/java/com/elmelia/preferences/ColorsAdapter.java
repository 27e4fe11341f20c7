/*
 * Supplies a fixed list of named colors to a list widget, each shown as a radio button with its
 * name. A color value of 0 marks the optional Default entry, which getItem reports as null instead
 * of an integer.
 */
package com.elmelia.preferences;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.elmelia.R;
import com.elmelia.dependency.Di;
import com.elmelia.diag.GcTracker;

import java.util.ArrayList;

public class ColorsAdapter extends BaseAdapter {
    private LayoutInflater _inflater;
    private ArrayList<NamedColor> _colors = new ArrayList();

    public ColorsAdapter(boolean withDefaultOption) {
        GcTracker.onCtor(this);
        this._inflater = (LayoutInflater) Di.getAppContext().getSystemService("layout_inflater");
        if (withDefaultOption) {
            this._colors.add(new NamedColor("Default", 0));
        }
        // Values are opaque ARGB ints equal to Android's Color.RED, YELLOW, GREEN, BLUE, MAGENTA
        // and CYAN constants. With the Default entry first, Red sits at position 1; otherwise it
        // sits at 0.
        this._colors.add(new NamedColor("Red", -65536));
        this._colors.add(new NamedColor("Yellow", -256));
        this._colors.add(new NamedColor("Green", -16711936));
        this._colors.add(new NamedColor("Blue", -16776961));
        this._colors.add(new NamedColor("Magenta", -65281));
        this._colors.add(new NamedColor("Cyan", -16711681));
    }

    public int getCount() {
        return this._colors.size();
    }

    public Object getItem(int position) {
        int item = this._colors.get(position).color;
        if (item == 0) {
            return null;
        }
        return Integer.valueOf(item);
    }

    public long getItemId(int position) {
        // The id is simply the list position.
        return (long) position;
    }

    public View getView(int position, View reusedView, ViewGroup parent) {
        // Inflates a new view on every call and ignores reusedView.
        View view = this._inflater.inflate(R.layout.colors_list_item, parent, false);
        RadioButton label = (RadioButton) view.findViewById(R.id.color_name);
        label.setText(this._colors.get(position).colorName);
        label.setTextAppearance(view.getContext(), R.style.dialogs_body_text);
        return view;
    }
}
