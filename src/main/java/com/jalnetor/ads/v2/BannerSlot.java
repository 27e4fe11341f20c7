/*
 * Shows or hides a banner in a container view as the ad mode binding changes, and tears the banner
 * down when the activity helper reports destruction. The constructor registers two listeners under
 * the shared cookie: one for activity callbacks and one for ad mode changes. In Banner mode the
 * container is shown, the old banner is destroyed and its views removed, then the factory builds a
 * new banner to load; in any other mode the content is cleared and the container hidden. Load
 * results go to the optional rotation, and once destroyed the mode, load, refresh and cleanup
 * paths return early.
 */
package com.jalnetor.ads.v2;

import android.app.Activity;
import android.view.ViewGroup;

import com.adwhirl.util.AdWhirlUtils;
import com.jalnetor.activity.ActivityCallbacks;
import com.jalnetor.activity.ActivityHost;
import com.jalnetor.ads.mode.AdMode;
import com.jalnetor.ads.v2.rotation.BannerRotation;
import com.jalnetor.ui.Bindable;
import com.jalnetor.commons.utils.AppUtils;
import com.elmelia.eventing.EventBus2;

public class BannerSlot {
	public BannerSlot(Activity activity, ViewGroup container, IBannerFactory bannerFactory, Bindable<AdMode> adModeBindable) {
		this.activity = activity;
		this.container = container;
		// The activity must also implement ActivityHost, or this cast throws ClassCastException at
		// construction.
		this.visualContext = (ActivityHost) activity;
		this.bannerFactory = bannerFactory;

		bindToBus(activity);

		// The handler reads the current value through get() instead of taking one as a parameter.
		Bindable.combine(adModeBindable).onChange(cookie, () -> {
			onAdMode(adModeBindable.get());
		});
	}

	private void bindToBus(Activity activity) {
		AppUtils.getActivityHelper(activity).subscribe(cookie, new ActivityCallbacks() {
			@Override
			public void onBefore(Activity activity) {
			}

			@Override
			public void onAfter(Activity activity) {
				BannerSlot.this.onActivityDestroy();
			}
		});
	}

	private final String ID = "BannerSlot";
	private boolean destroyed;
	/**
	 * Token that both the activity helper subscription and the ad mode change handler are
	 * registered under.
	 */
	private EventBus2 cookie = AppUtils.newEventBus();
	private final Activity activity;
	private final ViewGroup container;
	private final IBannerFactory bannerFactory;

	/**
	 * Latest banner from the factory; it stays referenced after cleanup.
	 */
	private IBanner banner;
	private BannerRotation bannerRotation;

	/**
	 * Each indent() in this class is paired with unindent() in a finally block, so tracking output
	 * stays correctly nested when a step throws.
	 */
	private static void indent() {
		AdWhirlUtils.indent();
	}

	private static void unindent() {
		AdWhirlUtils.unindent();
	}

	private void onAdMode(AdMode adMode) {
		if (destroyed) {
			return;
		}

		track("onAdMode() / adMode = %s", adMode);

		indent();
		try {
			if (adMode == AdMode.Banner) {
				track("onAdMode() / visible(container)");

				AppUtils.showViews(container);
				// Cleanup comes before the load so the container never holds the views of two
				// banners.
				cleanupSlotContent();
				loadSlotContent();
			} else {
				cleanupSlotContent();
				track("onAdMode() / gone(container)");
				AppUtils.setGone(container);
			}
		} finally {
			unindent();
		}
	}

	private void onActivityDestroy() {

		if (destroyed) {
			return;
		}

		track("onActivityDestroy()");

		indent();
		try {
			destroy();
		} finally {
			unindent();
		}
	}

	/**
	 * Cleanup must run before the flag is set, because cleanupSlotContent returns early once
	 * destroyed is true.
	 */
	private void destroy() {
		track("destroy / bannerAd = %s", banner);

		indent();
		try {
			cleanupSlotContent();
			track("destroyed = true");
			destroyed = true;
		} finally {
			unindent();
		}
	}

	/**
	 * May stay null; both load callbacks check for that before forwarding.
	 */
	public void setOptionalBannerRotation(BannerRotation bannerRotation) {
		this.bannerRotation = bannerRotation;
	}

	public void loadSlotContent() {

		if (destroyed) {
			return;
		}

		track("load()");

		indent();
		try {
			// A new banner is created on every load, and the previous one is not destroyed here,
			// so callers clean up first.
			banner = bannerFactory.create();
			banner.addViewAndLoad(activity, container, new IBannerCallbacks() {
				@Override
				public void onAdFailedToLoad() {
					if (bannerRotation != null) {
						bannerRotation.onAdFailedToLoad();
					}
				}

				@Override
				public void onAdLoaded() {
					if (bannerRotation != null) {
						bannerRotation.onAdLoaded();
					}
				}

			});
		} finally {
			unindent();
		}
	}

	public void refreshSlotContent() {

		if (destroyed) {
			return;
		}

		// Order is cleanup, then load, then show, so a hidden container becomes visible with fresh
		// content.
		cleanupSlotContent();
		loadSlotContent();
		AppUtils.showViews(container);
	}

	private void cleanupSlotContent() {
		if (destroyed) {
			return;
		}

		track("cleanup / bannerAd = %s", banner);

		indent();
		try {
			if (banner != null) {
				banner.destroy();
			}
		} finally {
			// Views are removed even if banner.destroy() throws.
			try {
				track("container.removeAllViews()");
				container.removeAllViews();
			} finally {
				unindent();
			}
		}
	}

	private void track(String format, Object... args) {
		AdWhirlUtils.track(ID, format, args);
	}

	private final ActivityHost visualContext;

	/**
	 * Runs the runnable through the host's runOnUi.
	 */
	private void ui(Runnable r) {
		visualContext.runOnUi(r);
	}
}
