// Stand-in for com.nordenor.android.sdk.nativeads.AdClientNativeAdBinder (AdClient ad SDK, not served): maps ad assets to view ids of a layout.
package com.nordenor.android.sdk.nativeads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdClientNativeAdBinder {
	private final int layoutId;
	private final Map<String, Integer> textAssets = new HashMap<String, Integer>();
	private final Map<String, Integer> imageAssets = new HashMap<String, Integer>();
	private List<Integer> clickableItems = new ArrayList<Integer>();

	public AdClientNativeAdBinder(int layoutId) {
		this.layoutId = layoutId;
	}

	public int getLayoutId() {
		return layoutId;
	}

	public void bindTextAsset(String asset, int viewId) {
		textAssets.put(asset, viewId);
	}

	public void bindImageAsset(String asset, int viewId) {
		imageAssets.put(asset, viewId);
	}

	public void setClickableItems(List<Integer> clickableItems) {
		this.clickableItems = clickableItems;
	}
}
