/*
 * Lists a fixed palette of colors as radio-button rows for a choice dialog, each entry pairing a
 * display name with its int color stored in NameCount.count. getItem maps the none entry to null,
 * so callers receive either an Integer color or null.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;

import java.util.ArrayList;

public class ColorListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<NameCount> colors = new ArrayList<NameCount>();

	public ColorListAdapter(Context context, boolean allowNone) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (allowNone) {
			// Color 0 is the none entry, and it is placed first when allowed.
			colors.add(createColorItem(0));	
		}
		colors.add(createColorItem(Color.RED));
		colors.add(createColorItem(Color.YELLOW));
		colors.add(createColorItem(Color.GREEN));
		colors.add(createColorItem(Color.BLUE));
		colors.add(createColorItem(Color.MAGENTA));
		colors.add(createColorItem(Color.CYAN));
		// This value must equal the one ColorNames recognizes, or createColorItem throws while the
		// adapter is being built.
		colors.add(createColorItem(0xFF9800));
	}

	private NameCount createColorItem(int color) {
		String colorName = ColorNames.getColorName(color);
		return new NameCount(colorName, color);
	}

	@Override
	public int getCount() {
		return colors.size();
	}

	@Override
	public Object getItem(int position) {
		NameCount items = colors.get(position);
		// 0 stands for "no color"
		if (items.count == 0) {
			return null;
		}
		return items.count;
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids because the list does not change after construction.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = AppUtils.inflateView(convertView, parent, inflater, R.layout.colors_list_item);

		RadioButton item = (RadioButton) view.findViewById(R.id.color_name);
		// Only the name is bound to the row; the color value itself is not drawn.
		item.setText(colors.get(position).name);

		return view;
	}

}
