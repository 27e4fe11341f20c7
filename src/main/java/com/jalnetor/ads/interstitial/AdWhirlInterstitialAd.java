/*
 * Loads and shows one interstitial by walking a chain of AdWhirl rations, moving to the rollover
 * ration whenever one fails. The constructor fetches the config in the background. A load() made
 * before that finishes only records the request, and asyncInit then posts the load to the main
 * looper. loadCurrentRation finds a factory method by reflection to build a handler, whose
 * callbacks lead back into the handle methods. Showing waits for both a loaded ad and a show
 * request, in either order. When the rations run out, the listener gets onFailedToLoad.
 */
package com.jalnetor.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.adwhirl.AdWhirlManager;
import com.adwhirl.obj.Ration;
import com.adwhirl.util.AdWhirlUtils;
import com.jalnetor.ads.AdsCore;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.BackgroundTaskRunner;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class AdWhirlInterstitialAd {
	private Activity _activity;
	private AdWhirlInterstitialAdListener _listener;

	// State
	private boolean _initialized;
	private boolean _loaded;
	private boolean _shown;
	private boolean _loadRequested;
	private boolean _askedToShow;

	private InterstitialHandler _handler;
	private Handler _androidHandler;
	private AdWhirlManager _manager;
	private Ration _ration;

	private static void track(String format, Object... args) {
		if (Track.isDisabled("Ads"))
			return;
		Track.me("Ads", "[AdWhirl Interstitial Ad] %s", String.format(format, args));
		AdWhirlUtils.log("[AdWhirl Interstitial Ad] %s", String.format(format, args));
	}

	public AdWhirlInterstitialAd(Activity activity, AdWhirlInterstitialAdListener listener) {
		_activity = activity;
		_listener = listener;
		_androidHandler = new Handler(Looper.getMainLooper());
		WeakReference<Activity> _activity2 = new WeakReference<Activity>(_activity);
		String key = AdsCore.getAdWhirlKey();
		// The manager holds the activity only through a weak reference.
		final AdWhirlManager manager = new AdWhirlManager(_activity2, key, null);

		Runnable initInBackground = new Runnable() {
			public void run() {
				asyncInit(manager);
			}
		};
		// The config fetch runs off the calling thread. Nothing can load until asyncInit sets
		// _initialized.
		BackgroundTaskRunner.runInBackground(getClass(), initInBackground);
	}

	private void asyncInit(AdWhirlManager manager) {
		manager.fetchConfig();
		boolean loadRequested;
		// The same lock as load() means a request is never lost. Either load() sees _initialized
		// and loads itself, or asyncInit sees _loadRequested here and loads for it.
		synchronized (this) {
			_initialized = true;
			_manager = manager;
			_ration = _manager.getRation();
			loadRequested = _loadRequested;
		}
		track("initialized, shouldLoad = %s", loadRequested);
		if (loadRequested)
			ui(new Runnable() {
				public void run() {
					loadCurrentRation();
				}
			});
	}

	private void rollover() {
		track("rollover");
		// This replaces the current ration. Null means no rations are left.
		_ration = _manager.getRollover();
	}

	public void load() {
		track("load");
		boolean shouldLoad;
		synchronized (this) {
			// Only the first load() counts. Later calls are ignored, even after a failure.
			if (_loadRequested)
				shouldLoad = false;
			else {
				_loadRequested = true;
				shouldLoad = _initialized;
			}
		}
		track("shouldLoad = %s (initialized = %s)", shouldLoad, _initialized);
		if (shouldLoad)
			loadCurrentRation();
	}

	private void loadCurrentRation() {
		track("loadCurrentRation, ration = %s", AdWhirlUtils.toString(_ration));
		// A config with no ration fails at once, without trying a handler.
		if (_ration == null) {
			track("onFailedToLoad");
			_listener.onFailedToLoad();
			return;
		}

		String methodName = AdWhirlUtils.getMethod(_ration);
		track("loadCurrentRation, methodName = %s", methodName);

		try {
			Class<?> factoryClass = InterstitialHandlersFactory.class;
			track("loadCurrentRation, factoryClass = %s", factoryClass);
			// The factory method is looked up by the ration's method name
			Method factoryMethod = factoryClass.getMethod(methodName, Activity.class);
			track("loadCurrentRation, factoryMethod = %s", factoryMethod);
			// The returned object must be an InterstitialHandler. Otherwise the cast throws, and
			// the catch below rolls over to the next ration.
			_handler = (InterstitialHandler) factoryMethod.invoke(factoryClass, _activity);

			InterstitialHandlerCallbacks callbacks = new InterstitialHandlerCallbacks() {
				@Override
				public void onLoaded() {
					handleOnLoaded();
				}

				@Override
				public void onShown() {
					handleOnShown();
				}

				@Override
				public void onClosed() {
					handleOnClosed();
				}

				@Override
				public void onFailed() {
					handleOnFailedToLoad();
				}
			};

			if (_handler != null)
				_handler.load(callbacks);
		} catch (NoSuchMethodException err) {
			// A ration whose method name has no matching factory method rolls over, like a failed
			// load.
			track("No such method: %s", methodName);
			handleOnFailedToLoad();
		} catch (Exception err) {
			Track.it(err, "AdWhirl");
			handleOnFailedToLoad();
		}
	}

	protected void handleOnClosed() {
		_listener.onClosed();
	}

	protected void handleOnFailedToLoad() {
		track("handleOnFailedToLoad");
		// For example, if rations A, B, C fail in turn, A rolls to B and B rolls to C. C's
		// rollover is null, so the listener is told once and the chain stops.
		rollover();
		if (_ration == null) {
			track("onFailedToLoad");
			_listener.onFailedToLoad();
			return;
		}
		loadCurrentRation();
	}

	protected void handleOnLoaded() {
		track("handleOnLoaded");
		boolean shouldShow;
		synchronized (this) {
			_loaded = true;
			// A load that finishes before show() only sets _loaded. The later show() then displays
			// it.
			shouldShow = _askedToShow && !_shown;
		}
		if (shouldShow) {
			track("handleOnLoaded > handler.show");
			if (_handler != null)
				_handler.show();
		}
	}

	protected void handleOnShown() {
		track("handleOnShown");
		synchronized (this) {
			_shown = true;
		}
		_listener.onShown();
	}

	public void show() {
		track("show");
		boolean shouldShow;
		synchronized (this) {
			_askedToShow = true;
			// Records the request even when nothing is loaded yet, so handleOnLoaded can show the
			// ad later.
			shouldShow = _loaded && !_shown;
		}
		track("show > shouldShow = %s (_loaded = %s, _shown = %s)", shouldShow, _loaded, _shown);
		if (shouldShow)
			if (_handler != null)
				_handler.show();
	}

	public void cancelShow() {
		track("cancelShow");
		synchronized (this) {
			// Only the request is cleared. A load still running will complete but won't show.
			_askedToShow = false;
		}
	}

	private void ui(Runnable runnable) {
		// Posts to the main looper created in the constructor.
		_androidHandler.post(runnable);
	}

	public void destroy() {
		track("destroy");
		if (_handler != null) {
			track("destroy, handler.destroy()");
			_handler.destroy();
		} else
			track("destroy, handler is null");
	}

}
