/*
 * Keeps one native ad slot per ad index, creating and loading it the first time render asks for
 * that index. Each slot derives an effective container that is non-null only while a container is
 * set and onVisibleAdIdxChange has marked the index visible. Bindings created per slot re-render
 * whenever that container or the ad's rendering changes, and load a pending refresh only once the
 * container exists and the shared window visibility is VISIBLE.
 */
package com.jalnetor.ads;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.adwhirl.AdWhirlAdRendering;
import com.adwhirl.util.AdWhirlUtils;
import com.jalnetor.ads.v2.NativeAd;
import com.jalnetor.ui.Bindable;
import com.jalnetor.commons.utils.AppUtils;
import com.elmelia.eventing.EventBus2;

import java.util.List;
import java.util.Map;

public class NativeFetcher {

	public static final String ID = "NativeFetcher";

	private Activity _activity;
	/**
	 * Slots keyed by ad index; entries are added only by get and never removed here.
	 */
	private Map<Integer, Slot> _map = AppUtils.newHashMap();
	private EventBus2 _cookie = AppUtils.newEventBus();
	private final Bindable<Integer> _windowVisibility;
	private final Handler _handler = new Handler();

	/**
	 * visibility starts as GONE, so a new slot has no effective view until its index appears in a
	 * list passed to onVisibleAdIdxChange.
	 */
	private static class Slot {
		NativeAd nativeAd;
		Bindable<ViewGroup> view = Bindable.createWeak();
		Bindable<Integer> visibility = Bindable.ofStrong(View.GONE);
		Bindable<ViewGroup> effectiveView = Bindable.createWeak();
		final int adIdx;

		private EventBus2 _cookie = AppUtils.newEventBus();

		public Slot(int adIdx) {
			this.adIdx = adIdx;
			// the effective view is the container only while it is visible
			Bindable.combine(view, visibility).bind(_cookie, () -> {
				effectiveView.set(evaluateEffectiveView(view.get(), visibility.get()));
			});
		}

		/**
		 * A container whose visibility is GONE or INVISIBLE gives null, which makes updateView and
		 * evaluatePendingRefresh exit early for this index.
		 */
		private ViewGroup evaluateEffectiveView(ViewGroup view, Integer v) {
			if (view == null) {
				trackArray("[evaluateEffectiveView][idx = %s] view is null / null", adIdx);
				return null;
			}
			if (v != View.VISIBLE) {
				trackArray("[evaluateEffectiveView][idx = %s] view is NOT VISIBLE / null", adIdx);
				return null;
			}
			trackArray("[evaluateEffectiveView][idx = %s] view", adIdx);
			return view;
		}

	}

	public NativeFetcher(Activity activity, Bindable<Integer> windowVisibility) {
		_activity = activity;
		_windowVisibility = windowVisibility;
	}

	private Slot create(final int adIdx) {
		final NativeAd nativeAd = new NativeAd();
		Slot s = new Slot(adIdx);
		s.nativeAd = nativeAd;
		Bindable<ViewGroup> effectiveView = s.effectiveView;
		Bindable<AdWhirlAdRendering> rendering = nativeAd.rendering;
		Bindable<Boolean> isRefreshPending = nativeAd.isRefreshPending;
		Bindable.combine(effectiveView, rendering).bind(_cookie, () -> {
			updateView(adIdx, effectiveView.get(), rendering.get());
		});
		Bindable.combine(isRefreshPending, effectiveView, _windowVisibility).bind(_cookie, () -> {
			evaluatePendingRefresh(adIdx, nativeAd, effectiveView.get(), isRefreshPending.get(), _windowVisibility.get());
		});
		return s;
	}

	static void trackArray(String pattern, Object... params) {
		track(pattern, params);
	}

	/**
	 * All three conditions must hold; a refresh flagged while the slot is hidden or the window is
	 * not VISIBLE stays pending until a later change to one of the bound values passes the checks.
	 */
	private void evaluatePendingRefresh(int adIdx, NativeAd nativeAd, ViewGroup effectiveView, Boolean isPending,
			Integer windowVisibility) {
		if (!isPending) {
			track("[evaluatePendingRefresh][idx = %s] NOT pending / exit", adIdx);
			return;
		}
		if (effectiveView == null) {
			track("[evaluatePendingRefresh][idx = %s] view is null / exit", adIdx);
			return;
		}
		if (windowVisibility != View.VISIBLE) {
			track("[evaluatePendingRefresh][idx = %s] window is NOT VISIBLE / exit", adIdx);
			return;
		}

		track("[evaluatePendingRefresh][idx = %s] load()", adIdx);
		load(adIdx, nativeAd);
		nativeAd.isRefreshPending.set(false);
	}

	/**
	 * The first request for an index loads at once, whatever its visibility; later loads come only
	 * from evaluatePendingRefresh.
	 */
	private Slot get(int adIdx) {
		Slot s = _map.get(adIdx);
		if (s == null) {
			_map.put(adIdx, s = create(adIdx));
			load(adIdx, s.nativeAd);
		}
		return s;
	}

	private void load(int adIdx, NativeAd nativeAd) {
		track("[load][idx = %s]", adIdx);
		nativeAd.load(_activity);
	}

	private static void track(String pattern, Object... args) {
		AdWhirlUtils.track("NativeFetcher", pattern, args);
	}

	/**
	 * The no-argument Handler is tied to the Looper of the thread that built this object, so
	 * posted work runs there.
	 */
	private void runOnUiThread(final Runnable r) {
		_handler.post(r);
	}

	/**
	 * Arguments are captured at call time, so the posted check sees the values from the change
	 * that scheduled it.
	 */
	private void updateView(final int adIdx, final ViewGroup effectiveView, final AdWhirlAdRendering rendering) {
		runOnUiThread(() -> {
			if (effectiveView == null) {
				track("[updateView][idx = %s] view is null / exit", adIdx);
				return;
			}
			if (rendering == null) {
				track("[updateView][idx = %s] rendering is null / exit", adIdx);
				return;
			}
			track("[updateView][idx = %s] render()", adIdx);
			rendering.render(effectiveView);
		});
	}

	/**
	 * Only slots already created by render are updated; indices in visible without a slot are
	 * ignored, and every other slot is set to GONE.
	 */
	public void onVisibleAdIdxChange(List<Integer> visible) {
		for (Integer adIdx : _map.keySet()) {
			Slot slot = _map.get(adIdx);
			if (slot == null) {
				continue;
			}
			if (AppUtils.contains(visible, adIdx)) {
				slot.visibility.set(View.VISIBLE);
			} else {
				slot.visibility.set(View.GONE);
			}
		}
	}

	public void render(int adIdx, ViewGroup container) {
		track("render(adIdx = %s, container = %s)", adIdx, container);
		Slot slot = get(adIdx);
		slot.view.set(container);
	}
}
