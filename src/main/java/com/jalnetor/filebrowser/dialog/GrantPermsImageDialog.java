/*
 * Shows a single image with 16dp padding on every side, presumably to illustrate how to pick the
 * external SD root.
 */
package com.jalnetor.filebrowser.dialog;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnetor.R;
import com.jalnetor.commons.utils.DisplayUtils;

@TargetApi(11)
public class GrantPermsImageDialog extends AbsDialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView v = new ImageView(inflater.getContext());
		// 16dp is converted to pixels so the padding keeps the same physical size on every screen
		// density.
		int padding = DisplayUtils.dpToPx(16);
		v.setPadding(padding, padding, padding, padding);
		v.setImageResource(R.drawable.choose_root_ext_sd);
		return v;
	}

}
