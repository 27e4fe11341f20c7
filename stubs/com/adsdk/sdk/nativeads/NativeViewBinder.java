// Stand-in for com.adsdk.sdk.nativeads.NativeViewBinder (MobFox ad SDK, not served): maps native ad assets to view ids of a layout.
package com.adsdk.sdk.nativeads;

import java.util.HashMap;
import java.util.Map;

public class NativeViewBinder {
	private final int adLayoutId;
	private final Map<String, Integer> textAssets = new HashMap<String, Integer>();
	private final Map<String, Integer> imageAssets = new HashMap<String, Integer>();

	public NativeViewBinder(int adLayoutId) {
		this.adLayoutId = adLayoutId;
	}

	public int getAdLayoutId() {
		return adLayoutId;
	}

	public void bindTextAsset(String assetName, int viewId) {
		textAssets.put(assetName, viewId);
	}

	public void bindImageAsset(String assetName, int viewId) {
		imageAssets.put(assetName, viewId);
	}
}
