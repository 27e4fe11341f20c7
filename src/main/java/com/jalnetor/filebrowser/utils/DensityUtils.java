package com.jalnetor.filebrowser.utils;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;

import com.jalnetor.commons.utils.AppUtils;

public class DensityUtils {

	public static int toPixels(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				AppUtils.getContext().getResources().getDisplayMetrics());
	}

	public static int dpToPx(int dp) {
		return toPixels(dp);
	}

	public static int dipToPixels(int dip) {
		return toPixels(dip);
	}

	public static void setVisible(View view, boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Finds the view in root, or in the activity when root is null, and sets its click listener. */
	public static View bindClick(Activity activity, int id, View root, View.OnClickListener listener) {
		View view = root == null ? activity.findViewById(id) : root.findViewById(id);
		if (view != null) {
			view.setOnClickListener(listener);
		}
		return view;
	}
}
