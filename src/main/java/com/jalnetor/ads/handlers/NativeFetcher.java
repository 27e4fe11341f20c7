/*
 * Gives each native ad index its own AdWhirlLayoutController, created on first use and cached for
 * the life of the fetcher. render looks up or creates the controller for an index and has it
 * render into the given container. onVisibleAdIdxChange then shows or hides every cached
 * controller according to the list of visible indexes. All controllers share the same activity,
 * AdWhirl key, mode model and visibility view.
 */
package com.jalnetor.ads.handlers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.adwhirl.AdWhirlLayoutController;
import com.adwhirl.util.AdWhirlUtils;
import com.jalnetor.ads.AdMode;
import com.jalnetor.ads.AdModeModel;
import com.jalnetor.ads.AdsCustomEvents;
import com.jalnetor.commons.WindowVisibilityView;
import com.jalnetor.commons.utils.CollectionUtils;

import java.util.List;
import java.util.Map;

/**
 * Keeps one native ad controller per ad index and renders it into a container.
 */
@SuppressWarnings("deprecation")
public class NativeFetcher {

	public static final String ID = "Native Fetcher XXX";

	private Activity _activity;
	private String _adWhirlKey;

	private Map<Integer, AdWhirlLayoutController> _map;
	private AdModeModel _adModeModel;
	private WindowVisibilityView _windowVisibilityView;

	private static void track(String text, Object...args) {
		AdWhirlUtils.track(ID, text, args);
	}

	public NativeFetcher(Activity activity, String adWhirlKey, AdModeModel adModeModel,
	        WindowVisibilityView windowVisibilityView) {
		_map = CollectionUtils.newMap();
		_activity = activity;
		_adWhirlKey = adWhirlKey;
		_adModeModel = adModeModel;
		_windowVisibilityView = windowVisibilityView;
	}

	public void render(int adIdx, ViewGroup container) {
		track("render(adIdx = %s, container = %s)", adIdx, container);
		get(adIdx).render(container);
	}

	private AdWhirlLayoutController get(int adIdx) {
		AdWhirlLayoutController controller = _map.get(adIdx);

		if (controller == null) {
			// The controller is stored under its index, so later renders for the same index reuse
			// it.
			_map.put(adIdx, controller = create(adIdx));
		}

		return controller;
	}

	private AdWhirlLayoutController create(int adIdx) {
		AdWhirlLayoutController controller = new AdWhirlLayoutController(_activity, _adWhirlKey, null, AdMode.Native,
		        _adModeModel, _windowVisibilityView);
		// Each controller gets its own AdsCustomEvents bound to its index.
		controller.setAdWhirlInterface(new AdsCustomEvents(_activity, controller, adIdx));
		return controller;
	}

	public void onVisibleAdIdxChange(List<Integer> adIdxs) {
		// Only controllers already created are touched; an index listed as visible but never
		// rendered gets no controller here. Example: with cached indexes {0, 1, 2} and visible
		// [1], index 1 becomes VISIBLE and 0 and 2 become GONE.
		for (int adIdx : _map.keySet()) {
			AdWhirlLayoutController controller = _map.get(adIdx);

			if (CollectionUtils.contains(adIdxs, adIdx)) {
				controller.setAdVisibility(View.VISIBLE);
			} else {
				controller.setAdVisibility(View.GONE);
			}
		}
	}
}
