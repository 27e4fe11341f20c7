package com.jalnetor.adviews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avocarrot.androidsdk.AvocarrotCustom;
import com.avocarrot.androidsdk.CustomModel;
import com.jalnetor.commons.NativeAdIds;

/**
 * Fills the native ad layout from an Avocarrot model, binds it for impressions and clicks, and
 * appends it to parent.
 */
public class AvocarrotNativeRenderer {

	public static View render(ViewGroup parent, AvocarrotCustom custom, CustomModel model) {
		View view = View.inflate(parent.getContext(), NativeAdIds.Layout.NATIVE_AD, null);

		((TextView) view.findViewById(NativeAdIds.Views.TITLE)).setText(model.getTitle());
		((TextView) view.findViewById(NativeAdIds.Views.DESCRIPTION)).setText(model.getDescription());
		((TextView) view.findViewById(NativeAdIds.Views.CTA)).setText(model.getCTAText());
		custom.loadIcon(model, (ImageView) view.findViewById(NativeAdIds.Views.ICON));

		custom.bindView(model, view);
		parent.addView(view);
		return view;
	}
}
