/*
 * Caches the child views of one file-browser list row, found by id in the given row view, so they
 * can be reached later without repeated lookups. Only the checkbox is given behaviour here,
 * through the click listener passed in.
 */
package filebrowser.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commonslibrary.R;

public class ItemViewHolder {
	public final ImageView checkbox;
	public final ImageView typeIcon;
	public final TextView nameView;
	public final TextView sizeView;

	public final LinearLayout dateLayout;
	public final TextView dateView;
	public final TextView timeView;

	public final LinearLayout submenuLayout;

	public ItemViewHolder(View convertView, View.OnClickListener onCheckboxClick) {
		checkbox = (ImageView) AppUtils.findViewByIdView(convertView, R.id.fbrowse_item_imageview_checkbox);
		// The same listener object may be handed to many rows, so it has to work out which row was
		// tapped from the view it receives.
		checkbox.setOnClickListener(onCheckboxClick);

		typeIcon = (ImageView) AppUtils.findViewByIdView(convertView, R.id.fbrowse_item_imageview_type);
		nameView = (TextView) AppUtils.findViewByIdView(convertView, R.id.fbrowse_item_textview_name);

		sizeView = (TextView) AppUtils.findViewByIdView(convertView, R.id.fbrowse_item_textview_size);

		dateLayout = (LinearLayout) AppUtils.findViewByIdView(convertView, R.id.fbrowse_item_layout_date);

		dateView = (TextView) AppUtils.findViewByIdView(convertView, R.id.fbrowse_item_textview_date);

		timeView = (TextView) AppUtils.findViewByIdView(convertView, R.id.fbrowse_item_textview_time);

		submenuLayout = (LinearLayout) AppUtils.findViewByIdView(convertView, R.id.fbrowse_item_layout_submenu);
	}
}
