/*
 * Lets callers report which ad indexes are visible and render one ad into a container.
 */
package com.jalnetor.ads;

import android.view.ViewGroup;

import java.util.List;

public interface NativeAdsControlling {

	void onVisibleAdIdxChange(List<Integer> idxs);

	void render(int idx, ViewGroup container);
}
