/*
 * Shows an EmojiSet's items in a grid and highlights the selected ones. Each cell displays either
 * the emoji text or a drawable, with a border colored by the set's SelectionState. setEmojiSet
 * swaps both the list and the selection by reference, so changes to the set show up on the next
 * redraw.
 */
package com.jalnetor.editor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commonslibrary.R;

import java.util.ArrayList;
import java.util.List;

public class SmileGridAdapter extends BaseAdapter {
	private List<EmojiItem> items;
	private LayoutInflater inflater;
	/**
	 * Null until setEmojiSet is called, so getView needs that call first; until then the count is
	 * 0 because items starts empty.
	 */
	private SelectionState selection;

	public SmileGridAdapter(Context context) {
		items = new ArrayList<EmojiItem>();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		convertView = convertOrInflate(convertView, parent);
		SmileViewHolder holder = createHolder(convertView);

		EmojiItem item = items.get(index);

		// Both views are shown or hidden on every call, because a recycled cell may still carry
		// the other kind of content.
		if (AppUtils.isNotEmptyString(item.emoji)) {
			holder.emojiText.setText(item.emoji);
			AppUtils.showViews(holder.emojiText);
			AppUtils.setGone(holder.image);
		} else {
			int resId = item.resId;
			// A resource id of 0 means none was set, as with the one-argument constructor, so the
			// fallback is drawn instead.
			if (resId == 0) {
				resId = item.fallbackResId;
			}

			holder.image.setImageResource(resId);
			AppUtils.setGone(holder.emojiText);
			AppUtils.showViews(holder.image);
		}

		if (selection.isSelected(index)) {
			holder.border.setBackgroundColor(Color.rgb(90, 132, 218));
		} else {
			// Clearing the border is required, because a recycled cell may still show the
			// highlight from another position.
			holder.border.setBackgroundColor(0);
		}
		return convertView;
	}

	public void setEmojiSet(EmojiSet emojiSet) {
		this.items = emojiSet.items;
		this.selection = emojiSet.selection;
	}

	private View convertOrInflate(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflateItem(parent);
		}
		return convertView;
	}

	private View inflateItem(ViewGroup parent) {
		return inflater.inflate(R.layout.editor_smiles_grid_item, parent, false);
	}

	private SmileViewHolder createHolder(View convertView) {
		SmileViewHolder out = new SmileViewHolder();
		out.image = (ImageView) convertView.findViewById(R.id.image);
		out.border = convertView.findViewById(R.id.border);
		out.emojiText = (TextView) convertView.findViewById(R.id.emoji);
		return out;
	}

	private static class SmileViewHolder {
		public ImageView image;
		public View border;
		public TextView emojiText;
	}
}
