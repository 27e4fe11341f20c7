/*
 * Drives ad rotation inside a host RelativeLayout. Each request for a new ad carries an increasing
 * id and is stored in a pending slot. It runs only while the screen is on, the config is loaded,
 * the window is visible, ads are not paused and the ad view is visible. Bus listeners for window
 * visibility, config, rules and the activity lifecycle re-run that check, so a request made while
 * blocked runs later. An accepted rotation picks a ration from the config, creates an adapter for
 * it on the handler's thread, and that adapter's view is shown through pushSubView. A
 * single-thread scheduler runs delayed rotations and tracking pings until the activity is
 * destroyed.
 */
package com.adwhirl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adwhirl.adapters.AdWhirlAdapter;
import com.adwhirl.obj.Custom;
import com.adwhirl.obj.Extra;
import com.adwhirl.obj.Ration;
import com.adwhirl.util.AdWhirlUtils;
import com.jalnetor.activity.ActivityDestroyListener;
import com.jalnetor.activity.ActivityPauseListener;
import com.jalnetor.activity.ActivityResumeListener;
import com.jalnetor.ads.AdsConstants;
import com.jalnetor.ads.adwhirl.OnAdWhirlJsonReady;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.ads.mode.AdMode;
import com.jalnetor.commons.WindowVisibilityView;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostics.DiagnosticDumper;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.RuleSavedListener;
import com.jalnetor.commons.VisibilityListener;
import com.jalnetor.commons.ViewFilter;
import com.elmelia.eventing.EventBus;
import com.elmelia.eventing.EventBus2;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import my.apache.http.client.ClientProtocolException;
import my.apache.http.client.HttpClient;
import my.apache.http.client.methods.HttpGet;
import my.apache.http.impl.client.DefaultHttpClient;

public class AdWhirlLayoutController {
    /**
     * Created with the no-arg constructor, so it posts to the looper of the thread that builds the
     * controller; handleAd, pushSubView-free rendering and destroy cleanup all run there.
     */
    public final Handler handler = new Handler();
    /**
     * One worker thread, so delayed rotations and pings run one after another; it is shut down on
     * activity destroy, and every schedule call first checks isShutdown so later requests are
     * dropped instead of throwing.
     */
    public final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    public Custom custom;
    /**
     * The ration whose view was last pushed; click and impression counting are keyed off this, not
     * nextRation.
     */
    public Ration activeRation;
    /**
     * The ration being handed to an adapter; it becomes activeRation only when pushSubView runs.
     */
    public Ration nextRation;
    /**
     * Weak so the controller does not keep a destroyed activity alive; callers must handle a null
     * referent.
     */
    public WeakReference<Activity> activityReference;
    public AdWhirlConfig _adWhirlConfig;
    public AdWhirlInterface adWhirlInterface;
    public static final String ADWHIRL_KEY = "ADWHIRL_KEY";
    private String _adWhirlKey;
    /**
     * Set by pauseAds/resumeAds; while true, pending requests are kept but not executed.
     */
    private boolean paused;
    /**
     * True only while the tracked view reports its window as View.VISIBLE; updated by
     * handleWindowVisibility.
     */
    private boolean hasWindow;
    private WeakReference<RelativeLayout> superViewReference;
    private AdWhirlAdapter currentAdapter;
    /**
     * Holds the replaced adapter just long enough to call willDestroy on it before the new adapter
     * is created.
     */
    private AdWhirlAdapter previousAdapter;
    private AdHandler currentHandler;
    /**
     * Set by setAdHandler and cleared by renderNativeAd after it has been told its native views
     * are being removed, so each replaced handler gets those callbacks once.
     */
    private AdHandler previousHandler;
    /**
     * Passed as the subscriber token to every bus subscription made in bindToBus.
     */
    private EventBus2 _cookie = new EventBus2();
    private WindowVisibilityView _windowVisibilityView;
    /**
     * Single slot for the latest accepted request: its id only grows, and its rotateAd/rollover
     * flags wait until evaluatePending finds the controller allowed to run.
     */
    private Pending _pending = new Pending();
    /**
     * Last value given to setAdVisibility; anything other than View.VISIBLE blocks pending
     * requests.
     */
    private int _adVisibility = View.VISIBLE;
    private WeakReference<ViewGroup> _nativeAdsContainer;
    private AdWhirlAdRendering _rendering;
    private AdMode _adMode;

    /**
     * Constructor, sets up fields and calls requestRotateAd() to get the ball rolling
     *
     * @param activity             Activity to which this controller belongs
     * @param keyAdWhirl           AdWhirl application key
     * @param superView            <code>AdWhirlLayoutView</code> that hosts the ads
     * @param mode                 Ad mode used to pick rations
     * @param windowVisibilityView View whose window visibility is tracked
     */
    public AdWhirlLayoutController(Activity activity, String keyAdWhirl, AdWhirlLayoutView superView, AdMode mode, WindowVisibilityView windowVisibilityView) {
        track("ctor()");
        indent();
        try {
            // Fields are filled before bindToBus and handleWindowVisibility, because the listeners
            // and evaluatePending read them as soon as they run.
            _adMode = mode;
            _adWhirlKey = keyAdWhirl;
            _windowVisibilityView = windowVisibilityView;
            activityReference = new WeakReference<Activity>(activity);
            superViewReference = new WeakReference<RelativeLayout>(superView);

            if (superView != null) {
                // Back-link lets the host view reach this controller.
                superView.adWhirlLayout = this;
            }

            bindToBus(activity);

            // Loads any config already available; if none is stored yet, _adWhirlConfig stays null
            // and allowed() blocks rotation until a later load.
            readAdWhirlJson();

            // Sets hasWindow from the current window state before the first request, so
            // requestRotateAd below sees the real visibility.
            handleWindowVisibility();

            // Request initial ad
            requestRotateAd(1);
        } finally {
            unindent();
        }
    }

    /**
     * Debug overlay shown when AdsConstants.showBannerOverlay is set: a centered text label over
     * the ad naming the pushed view's class and, when one exists, the first nested view whose
     * class is outside android.widget and android.webkit.
     */
    private void addInformationAboutAdvertisment(RelativeLayout _superView, View nextView) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        Context context = _superView.getContext();

        TextView textView = new TextView(context);
        // Added after the ad view, so in the RelativeLayout it draws on top of it.
        _superView.addView(textView, layoutParams);

        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // ARGB value: white with alpha 0xc0, so the ad stays partly visible under the label.
        textView.setBackgroundColor(0xc0ffffff);
        textView.setTextColor(Color.RED);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        ViewGroup viewGroup = null;

        if (nextView instanceof ViewGroup) {
            viewGroup = (ViewGroup) nextView;
        }

        View customView = null;

        if (viewGroup != null) {
            customView = findCustomSubView(viewGroup);
        }

        String s = null;

        if (customView != null) {
            s = String.format("%s / %s", nextView.getClass().getName(), customView.getClass().getName());
        } else {
            s = String.format("%s", nextView.getClass().getName());
        }

        textView.setText(s);
    }

    /**
     * Every condition is checked without an early return so each blocking reason is logged; the
     * result is true only when all five pass.
     */
    private boolean allowed() {
        boolean allowed = true;

        // Screen state is queried on every call, not cached, so there is no listener to keep in
        // sync for it.
        if (AndroidUtils.getScreenState().isOff()) {
            allowed = false;
            track("[evaluatePending][not-allowed] screen is OFF");
        }

        if (_adWhirlConfig == null) {
            allowed = false;
            track("[evaluatePending][not-allowed] config is NOT loaded");
        }

        if (!hasWindow) {
            allowed = false;
            track("[evaluatePending][not-allowed] has no window");
        }

        if (paused) {
            allowed = false;
            track("[evaluatePending][not-allowed] paused");
        }

        if (_adVisibility != View.VISIBLE) {
            allowed = false;
            track("[evaluatePending][not-allowed] ad view is inivisible");
        }

        if (allowed) {
            track("[evaluatePending][allowed]");
        }

        return allowed;
    }

    /**
     * Activity-scoped events come from the activity's helper bus and config events from the
     * settings provider bus; each listener forwards to a method of this controller.
     */
    private void bindToBus(Activity activity) {
        EventBus bus = AndroidUtils.getActivityHelper(activity);
        EventBus configBus = AndroidUtils.getSettingsProvider();

        bus.subscribe(_cookie, new VisibilityListener() {
            @Override
            public void onChanged() {
                handleWindowVisibility();
            }
        });
        // A config load only re-checks pending work; the config object itself is filled by
        // readAdWhirlJson.
        configBus.subscribe(_cookie, new OnAdConfigLoaded() {
            @Override
            public void onLoaded() {
                track("onAdConfigLoaded");
                indent();
                try {
                    evaluatePending();
                } finally {
                    unindent();
                }
            }
        });
        configBus.subscribe(_cookie, new RuleSavedListener() {
            @Override
            public void onChanged() {
                evaluatePending();
            }
        });
        // Reloads the config when fresh JSON is stored; it does not run evaluatePending, which is
        // left to the config-loaded and rule listeners.
        configBus.subscribe(_cookie, new OnAdWhirlJsonReady() {
            @Override
            public void onReady() {
                readAdWhirlJson();
            }
        });

        bus.subscribe(_cookie, new ActivityDestroyListener() {
            @Override
            public void onAfter(Activity activity) {
                onActivityDestroyAfter(activity);
            }

            @Override
            public void onBefore(Activity activity) {
                onActivityDestroyBefore(activity);
            }
        });
        bus.subscribe(_cookie, new ActivityPauseListener() {
            @Override
            public void onAfter(Activity activity) {
                onActivityPauseAfter(activity);
            }

            @Override
            public void onBefore(Activity activity) {
                onActivityPauseBefore(activity);
            }
        });
        bus.subscribe(_cookie, new ActivityResumeListener() {
            @Override
            public void onAfter(Activity activity) {
                onActivityResumeAfter(activity);
            }

            @Override
            public void onBefore(Activity activity) {
                onActivityResumeBefore(activity);
            }
        });
    }

    /**
     * Only reached from onInterceptTouchEvent on ACTION_DOWN; builds a tracking URL from the app
     * key, the active ration's nid and type, the device hash and locale, and fires it on the
     * scheduler.
     */
    private void countClick() {
        track("countClick()");

        // don't count clicks unless we have a valid ration
        if (activeRation != null) {
            Ration ration = activeRation;
            String url = String.format(
                    "http://met.adzmobi.com/exclick.php?appid=%s&nid=%s&type=%d&uuid=%s&country_code=%s&appver=%d&client=2",
                    getAdWhirlKey(),
                    ration.nid,
                    ration.type,
                    _adWhirlConfig.deviceIDHash,
                    _adWhirlConfig.localeString,
                    311);

            if (!scheduler.isShutdown()) {
                // Zero delay moves the blocking HTTP request off the calling (touch) thread onto
                // the scheduler's worker.
                scheduler.schedule(new PingUrlRunnable(url), 0, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * Called from pushSubView after activeRation is updated, so the ping reports the ration that
     * was just shown.
     */
    private void countImpression() {
        track("countImpression()");

        // don't count impressions unless we have a valid ration
        if (activeRation != null) {
            Ration ration = activeRation;
            String url = String.format(
                    "http://met.adzmobi.com/exmet.php?appid=%s&nid=%s&type=%d&uuid=%s&country_code=%s&appver=%d&client=2",
                    getAdWhirlKey(),
                    ration.nid,
                    ration.type,
                    _adWhirlConfig.deviceIDHash,
                    _adWhirlConfig.localeString,
                    311);
            if (!scheduler.isShutdown()) {
                scheduler.schedule(new PingUrlRunnable(url), 0, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * Depth-first, pre-order: a matching child is returned before its siblings' subtrees are
     * searched, and null means no view in the tree matched.
     */
    private View findCustomSubView(ViewGroup superView) {
        int count = superView.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = superView.getChildAt(i);
            if (isCustomView(childView)) {
                return childView;
            } else if (childView instanceof ViewGroup) {
                View subCustomView = findCustomSubView((ViewGroup) childView);
                if (subCustomView != null) {
                    return subCustomView;
                }
            }
        }
        return null;
    }

    private Ration getRation() {
        // Picks a ration for the current ad mode from the loaded config; callers must only reach
        // this when _adWhirlConfig is non-null, which allowed() checks.
        return _adWhirlConfig.getRation(_adMode);
    }

    private Ration getRollover() {
        return _adWhirlConfig.getRollover(_adMode);
    }

    /**
     * Hands the next ration to a new adapter. Without a next ration a delayed
     * rotation is scheduled. Calls willDestroy on the previous adapter and
     * requests a rollover if creating the new adapter fails.
     */
    private void handleAd(final int newId) {
        track("handleAd()");
        indent();
        try {
            // A null ration means the config had nothing to offer; instead of failing, a rotation
            // with newId + 1 is tried after the config's cycleTime.
            if (nextRation == null) {
                track("nextRation is null!");
                scheduleDelayedRotateAd(newId);
                return;
            }

            track("handleAd() / ration:\n\tnid: %s\n\tname: %s\n\ttype: %d\n\tkey: %s\n\tkey2: %s", nextRation.nid, nextRation.name,
                    nextRation.type, nextRation.key, nextRation.key2);

            // Call willDestroy() on the previous adapter before creating the new one
            try {
                // Order matters: the outgoing adapter is told it will be destroyed before
                // AdWhirlAdapter.handle builds the next one for the same controller.
                previousAdapter = currentAdapter;
                if (previousAdapter != null) {
                    previousAdapter.willDestroy();
                }
                currentAdapter = AdWhirlAdapter.handle(newId, this, nextRation);
            } catch (Throwable e) {
                trackException("Caught an exception in adapter:", e);

                AdWhirlUtils.requestRolloverOnException(newId, this, nextRation);
            }
        } finally {
            unindent();
        }
    }

    private void handleWindowVisibility() {
        // Any value other than View.VISIBLE (INVISIBLE or GONE) counts as having no window.
        int visibility = _windowVisibilityView.getWindowVisibility();
        track("handleWindowVisibility, visibility = %s", visibility);

        indent();
        try {
            if (visibility == View.VISIBLE) {
                hasWindow = true;
            } else {
                hasWindow = false;
            }

            // Re-checked on every visibility change so a request blocked while hidden runs as soon
            // as the window becomes visible.
            evaluatePending();
        } finally {
            unindent();
        }
    }

    private static void indent() {
        AdWhirlUtils.indent();
    }

    /**
     * A view counts as custom when its class comes from neither the android.widget nor the
     * android.webkit package.
     */
    private boolean isCustomView(View childView) {
        String className = childView.getClass().getName();
        return !className.startsWith("android.widget") && !className.startsWith("android.webkit");
    }

    /**
     * Ids must strictly increase: with pending id 4, requests for 4 or lower are dropped and 5 is
     * accepted, so stale timers from older rotations cannot trigger a second rotation.
     */
    private boolean isValidNewId(int newId) {
        track("isValidNewId() / pendingId = %s / newId = %s / %s", _pending.id, newId, whoCalledMe());

        if (newId <= _pending.id) {
            track("The requested newId is outdated");
            return false;
        }

        return true;
    }

    /**
     * Lets the ad handler react first, then stops the scheduler so no delayed rotation or ping is
     * started after destroy.
     */
    private void onActivityDestroyAfter(Activity activity) {
        AdHandler o = getAdHandlerOrNull();

        if (o != null) {
            o.onActivityDestroyAfter(activity);
        }

        scheduler.shutdown();

        final RelativeLayout superView = superViewReference.get();

        if (superView == null) {
            return;
        }

        // The view cleanup is posted rather than run inline, so it runs on the handler's thread
        // after the current destroy callback returns.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handleActivityDestroy(superView);
            }
        };
        handler.post(runnable);
    }

    private void onActivityDestroyBefore(Activity activity) {
        AdHandler o = getAdHandlerOrNull();

        if (o != null) {
            o.onActivityDestroyBefore(activity);
        }
    }

    /**
     * An empty or missing JSON string leaves the previous config in place, which is null if none
     * was ever loaded.
     */
    private void readAdWhirlJson() {
        String jsonString = AdWhirlJson.getJsonString(_adWhirlKey);

        // Do not crash on empty config strings
        if (AndroidUtils.isEmptyString(jsonString)) {
            return;
        }

        _adWhirlConfig = AdWhirlConfig.create(jsonString);
    }

    private void removeAllViews(ViewGroup superView) {
        track("removeAllViews()");
        superView.removeAllViews();
    }

    /**
     * Grabs a new ration from the config and then posts handleAd
     */
    private void rotateAd(int newId) {
        track("rotateAd()");

        indent();
        try {
            AdStatistic.rotateAd();
            Ration ration = getRation();
            track("rotateAd(), Rotating Ad, ration = %s", AdWhirlUtils.toString(ration));
            resetRollover();
            // Posting to the handler moves adapter creation onto the handler's looper thread even
            // when this runs on the scheduler thread.
            handler.post(new HandleAdRunnable(newId, this, ration));
        } finally {
            unindent();
        }
    }

    /**
     * Runs the Runnable stored under AdsConstants.tagAdViewDestroyHandler on each view returned by
     * AndroidUtils.findChildren for the filter, then descends into that view if it is a ViewGroup,
     * using the same filter.
     */
    private void runChildViewDestroyHandlers(ViewGroup superView, ViewFilter<View> viewVisitFilter) {
        List<View> childView = AndroidUtils.findChildren(superView, viewVisitFilter);

        for (View view : childView) {
            Object tag1 = view.getTag(AdsConstants.tagAdViewDestroyHandler);
            if (tag1 instanceof Runnable) {
                track("pushSubView() / runChildViewDestroyHandlers() / childView = %s / ((Runnable)tag1).run()", view);
                indent();
                try {
                    ((Runnable) tag1).run();
                } finally {
                    unindent();
                }
            }

            if (view instanceof ViewGroup) {
                runChildViewDestroyHandlers((ViewGroup) view, viewVisitFilter);
            }
        }
    }

    /**
     * Both the container setter and the renderer setter funnel here, so rendering always happens
     * on the handler's thread.
     */
    private void scheduleRenderNative() {
        track("scheduleRenderNative()");
        handler.post(new Runnable() {
            @Override
            public void run() {
                renderNativeAd();
            }
        });
    }

    protected static void trackException(String message, Throwable e) {
        Track.it(message, "AdWhirl");
        Track.it(e, "AdWhirl");
    }

    /**
     * Static counterpart of track for the nested runnables, which have no controller instance; it
     * omits the mode and hash code fields.
     */
    protected static void trackStatic(String format, Object... args) {
        if (Track.isDisabled("AdWhirl")) {
            return;
        }

        Track.me("AdWhirl", "%s[%s], %s", AdWhirlUtils.getPadding(), "AdWhirlLayoutController", String.format(format, args));
    }

    private static void unindent() {
        AdWhirlUtils.unindent();
    }

    private static String whoCalledMe() {
        return "<call stack placeholder>";
    }

    /**
     * Synchronized with the request methods so the pending id and flags are read and cleared as
     * one step. When allowed, a pending rotation wins over a pending rollover, and both flags are
     * cleared even if the call throws; the id is never cleared, which keeps ids monotonic. When
     * not allowed, nothing changes and the request waits for the next trigger.
     */
    public synchronized void evaluatePending() {
        track("[evaluatePending] / %s", whoCalledMe());
        indent();
        try {
            boolean isAllowed = allowed();

            track("[evaluatePending]%s, pending { rotateAd = %s, rollover = %s }",
                    isAllowed ? "[allowed]" : "[not-allowed]",
                    _pending.rotateAd,
                    _pending.rollover);

            if (isAllowed) {
                try {
                    if (_pending.rotateAd) {
                        track("[evaluatePending] rotateAd()");
                        rotateAd(_pending.id);
                    } else if (_pending.rollover) {
                        track("[evaluatePending] rolloverInternal()");
                        rollover(_pending.id);
                    }
                } finally {
                    _pending.clear();
                }
            }
        } finally {
            unindent();
        }
    }

    public AdHandler getAdHandlerOrNull() {
        return currentHandler;
    }

    /**
     * Returns the AdWhirl application key that was passed to the constructor
     *
     * @return An AdWhirl application key
     */
    public String getAdWhirlKey() {
        return _adWhirlKey;
    }

    public synchronized int getPendingId() {
        return _pending.id;
    }

    public RelativeLayout getSuperView() {
        return superViewReference.get();
    }

    /**
     * Silently does nothing once the host view has been collected.
     */
    public void addView(View view, ViewGroup.LayoutParams params) {
        RelativeLayout superView = getSuperView();
        if (superView != null) {
            superView.addView(view, params);
        }
    }

    public void render(AdWhirlAdRendering rendering) {
        setNativeRenderer(rendering);
    }

    /**
     * Returns the activity from the activityReference field.
     *
     * @return This controller's Context.
     */
    public Context getContext() {
        return activityReference.get();
    }

    /**
     * Returns the AdWhirl Application's "extra" field containing advanced
     * settings data. This is used by some adapters for additional configuration
     * details.
     *
     * @return An instance of <code>Extra</code> containing this AdWhirl
     * Application's settings.
     */
    public Extra getExtra() {

        // Assumes a loaded config; callers such as scheduleDelayedRotateAd run only after
        // allowed() has seen a non-null config.
        return _adWhirlConfig.extra;
    }

    /**
     * Returns the location setting from the config's extra settings
     *
     * @return Location setting
     */
    public int getLocationOn() {
        return getExtra().locationOn;
    }

    /**
     * Accepts every view, so all destroy handlers in the host tree run before the views are
     * removed.
     */
    protected void handleActivityDestroy(RelativeLayout superView) {
        runChildViewDestroyHandlers(superView, new ViewFilter<View>() {
            @Override
            public boolean get(View item) {
                return true;
            }
        });
        removeAllViews(superView);
    }

    protected void onActivityPauseAfter(Activity activity) {
        AdHandler o = getAdHandlerOrNull();

        if (o != null) {
            o.onActivityPauseAfter(activity);
        }
    }

    protected void onActivityPauseBefore(Activity activity) {
        AdHandler o = getAdHandlerOrNull();

        if (o != null) {
            o.onActivityPauseBefore(activity);
        }
    }

    protected void onActivityResumeAfter(Activity activity) {
        AdHandler o = getAdHandlerOrNull();

        if (o != null) {
            o.onActivityResumeAfter(activity);
        }
    }

    protected void onActivityResumeBefore(Activity activity) {
        AdHandler o = getAdHandlerOrNull();

        if (o != null) {
            o.onActivityResumeBefore(activity);
        }
    }

    /**
     * Always returns false, so the touch is only observed and still reaches the ad view below. On
     * ACTION_DOWN with an active ration, a click is counted, and for ration type 9 the custom link
     * is opened in a new task.
     */
    public boolean onInterceptTouchEvent(android.view.MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            track("Intercepted ACTION_DOWN event");

            if (this.activeRation != null) {
                countClick();

                if (this.activeRation.type == 9) {
                    if (custom != null && custom.link != null) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(custom.link));

                        // Set the flag for a new task.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            // Either a missing reference or a collected activity ends the handler
                            // without launching; the click has already been counted by then.
                            if (activityReference == null) {
                                return false;
                            }

                            Activity activity = activityReference.get();

                            if (activity == null) {
                                return false;
                            }

                            // Launch the browser, market, or whatever else
                            // depending on the link located in
                            // this custom's protocol.
                            activity.startActivity(i);
                        } catch (Exception e) {
                            trackException("Could not handle click to " + custom.link, e);
                        }
                    } else {
                        track("In onInterceptTouchEvent(), but custom or custom.link is null");
                    }
                }
            }
        }

        return false;
    }

    /**
     * Takes effect through evaluatePending: a pending request stays stored and runs after
     * resumeAds clears the flag.
     */
    public void pauseAds() {
        track("pauseAds");
        indent();
        try {
            paused = true;
            evaluatePending();
        } finally {
            unindent();
        }
    }

    /**
     * Replaces whatever the host shows with nextView. The destroy handlers of the old views run
     * first, skipping nextView itself so reusing the same view does not tear it down. The view is
     * then added centered, and the ration is marked active and its impression counted.
     */
    public void pushSubView(final ViewGroup nextView) {
        track("pushSubView()");

        indent();
        try {
            final RelativeLayout superView = superViewReference.get();

            if (superView == null) {
                track("pushSubView() / superView is NULL / exit");
                return;
            }

            runChildViewDestroyHandlers(superView, new ViewFilter<View>() {
                @Override
                public boolean get(View item) {
                    return item != nextView;
                }
            });

            track("pushSubView() / removeAllViews()");
            removeAllViews(superView);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            try {
                track("pushSubView() / addView(%s)", nextView);
                superView.addView(nextView, layoutParams);

                if (AdsConstants.showBannerOverlay) {
                    addInformationAboutAdvertisment(superView, nextView);
                }
            } catch (NullPointerException e) {
                Track.it(e);
                try {
                    removeAllViews(superView);
                } catch (Exception e1) {
                    Track.it(e1);
                }
            }

            track("pushSubView() / Added subview");

            DiagnosticDumper.logViewHierarchy(superView);

            activeRation = nextRation;
            countImpression();
        } finally {
            unindent();
        }
    }

    /**
     * Ignores a repeat call with the same container so a render is not re-posted needlessly; the
     * container is held weakly.
     */
    public void renderNativeAd(final ViewGroup container) {
        track("setNativeAdsContainer(container)");

        if (AndroidUtils.getReferent(_nativeAdsContainer) == container) {
            return;
        }

        _nativeAdsContainer = AndroidUtils.weakRefOf(container);

        scheduleRenderNative();
    }

    /**
     * Same id rule as requestRotateAd: only an id above the pending one is stored, then
     * evaluatePending decides whether it runs now or later.
     */
    public synchronized void requestRollover(int newId) {
        track("[requestRollover] pendingId = %s / newId = %s", _pending.id, newId);
        indent();
        try {
            if (!isValidNewId(newId)) {
                track("[requestRollover] skip, newId is outdated");
                return;
            }

            _pending.id = newId;
            _pending.rollover = true;

            evaluatePending();
        } finally {
            unindent();
        }
    }

    /**
     * Entry point for all rotations; for example the constructor's id 1 or RotateAdRunnable's id +
     * 1. An outdated id is dropped; otherwise it overwrites the pending id and sets the rotate
     * flag before evaluation.
     */
    public synchronized void requestRotateAd(int newId) {
        track("[requestRotateAd] pendingId = %s / newId = %s / %s", _pending.id, newId, whoCalledMe());
        indent();
        try {
            if (!isValidNewId(newId)) {
                track("[requestRotateAd] skip, newId is outdated");
                return;
            }

            _pending.id = newId;
            _pending.rotateAd = true;

            evaluatePending();
        } finally {
            unindent();
        }
    }

    /**
     * Resets the adwhirl configuration rollover fallbacks back to the original
     * ration order.
     */
    public void resetRollover() {
        // Throws if no config has loaded; rotateAd reaches it only after allowed() has seen a
        // config.
        _adWhirlConfig.resetRollover();
    }

    public void resumeAds() {
        track("resumeAds");
        indent();

        try {
            paused = false;
            evaluatePending();
        } finally {
            unindent();
        }
    }

    /**
     * Manually applies the rollover logic instead of relying on the remote servers.
     * Posts handleAd, which sets the <code>nextRation</code> field to the rollover ration.
     */
    public void rollover(int newId) {
        track("rollover()");

        indent();
        try {
            AdStatistic.rollover();
            Ration ration = getRollover();
            handler.post(new HandleAdRunnable(newId, this, ration));
        } finally {
            unindent();
        }
    }

    /**
     * Schedules a rotation cycleTime seconds from now; the runnable asks for newId + 1, so it is
     * skipped if a newer request has arrived meanwhile.
     */
    public void scheduleDelayedRotateAd(int newId) {
        track("scheduleDelayedRotateAd / %s", whoCalledMe());

        indent();
        try {
            Extra extra = getExtra();
            track("Will call rotateAd() in %s seconds", extra.cycleTime);
            if (!scheduler.isShutdown()) {
                scheduler.schedule(new RotateAdRunnable(newId, this, "scheduleDelayedRotateAd " + new Date()), extra.cycleTime, TimeUnit.SECONDS);
            }
        } finally {
            unindent();
        }
    }

    /**
     * Same as the delayed variant with zero delay; still goes through the scheduler, and so
     * through requestRotateAd's id check, rather than rotating inline.
     */
    public void scheduleImmediateRotateAd(int newId) {
        track("scheduleImmediateRotateAd");

        indent();
        try {
            track("Will call rotateAd() in %s seconds", 0);
            if (!scheduler.isShutdown()) {
                scheduler.schedule(new RotateAdRunnable(newId, this, "scheduleImmediateRotateAd " + new Date()), 0, TimeUnit.SECONDS);
            }
        } finally {
            unindent();
        }
    }

    /**
     * Sets the ad handler; the current one is kept as the previous handler.
     *
     * @param newHandler Instance of the ad handler this controller should
     *                   call out to
     */
    public void setAdHandler(AdHandler newHandler) {
        // The outgoing handler is kept so renderNativeAd can tell it its native views are being
        // removed.
        previousHandler = currentHandler;
        currentHandler = newHandler;
    }

    /**
     * Early return on an unchanged value avoids a redundant evaluation; a change to VISIBLE lets a
     * waiting request run.
     */
    public void setAdVisibility(int visibility) {
        if (_adVisibility == visibility) {
            return;
        }

        _adVisibility = visibility;

        evaluatePending();
    }

    /**
     * Sets the interface of this controller.
     *
     * @param newInterface Instance of the interface this controller should call out to
     */
    public void setAdWhirlInterface(AdWhirlInterface newInterface) {
        adWhirlInterface = newInterface;
    }

    /**
     * Sets the renderer for native ads and schedules a render.
     *
     * @param rendering Renderer that draws native ads into the container
     */
    public void setNativeRenderer(AdWhirlAdRendering rendering) {
        track("setNativeRenderer(rendering)");

        // Same renderer again is ignored; a new one replaces the old and triggers a fresh render.
        if (_rendering == rendering) {
            return;
        }

        _rendering = rendering;

        scheduleRenderNative();
    }

    /**
     * Formats only when tracking is enabled for the AdWhirl tag. The hex hash code tells apart log
     * lines from several controllers.
     */
    protected void track(String format, Object... args) {
        if (Track.isDisabled("AdWhirl")) {
            return;
        }

        Track.me("AdWhirl", "%s[%s][%s][%s] %s", AdWhirlUtils.getPadding(), "AdWhirlLayoutController", _adMode, Integer.toHexString(hashCode()), String.format(format, args));
    }

    /**
     * Needs both a live container and a renderer; whichever arrives second triggers the actual
     * render.
     */
    private void renderNativeAd() {
        track("renderNativeAd()");

        ViewGroup container = AndroidUtils.getReferent(_nativeAdsContainer);
        AdWhirlAdRendering rendering = _rendering;

        if (container == null) {
            track("renderNativeAd() / container is NULL, exit.");
            return;
        }

        if (rendering == null) {
            track("renderNativeAd() / rendering is NULL, exit.");
            return;
        }

        // The handler replaced by the last setAdHandler gets remove callbacks around clearing the
        // container, then is dropped so a later render does not notify it again.
        AdHandler o = this.previousHandler;

        if (o != null) {
            track("renderNativeAd() / previousHandler.onNativeViewRemoveBefore()");
            o.onNativeViewRemoveBefore();
        }

        track("renderNativeAd() / container.removeAllViews()");
        container.removeAllViews();

        if (o != null) {
            track("renderNativeAd() / previousHandler.onNativeViewRemoveAfter()");
            o.onNativeViewRemoveAfter();
        }

        previousHandler = null;

        track("renderNativeAd() / rendering.render()");
        rendering.render(container);
    }

    /**
     * Generic callback that can be set on the controller.
     */
    public interface AdWhirlInterface {
        public void adWhirlGeneric();
    }

    /**
     * Carries a ration chosen on any thread to the handler's thread; the controller is held weakly
     * so a queued post does not keep it alive.
     */
    private static class HandleAdRunnable implements Runnable {
        private WeakReference<AdWhirlLayoutController> adWhirlLayoutReference;
        private int id;
        private Ration ration;

        public HandleAdRunnable(int id, AdWhirlLayoutController adWhirlLayout, Ration ration) {
            this.id = id;
            this.adWhirlLayoutReference = new WeakReference<AdWhirlLayoutController>(adWhirlLayout);
            this.ration = ration;
            trackStatic("HandleAdRunnable.ctor() / %s", whoCalledMe());
        }

        @Override
        public void run() {
            trackStatic("HandleAdRunnable / run()");
            indent();
            try {
                AdWhirlLayoutController adWhirlLayout = adWhirlLayoutReference.get();
                if (adWhirlLayout != null) {
                    // nextRation must be set before handleAd, which reads it to pick and create
                    // the adapter.
                    adWhirlLayout.nextRation = ration;
                    adWhirlLayout.handleAd(id);
                }
            } finally {
                unindent();
            }
        }
    }

    /**
     * Timer task for the scheduler; it always requests id + 1 so it competes with, and loses to,
     * any request made after it was scheduled.
     */
    public static class RotateAdRunnable implements Runnable {
        private WeakReference<AdWhirlLayoutController> adWhirlLayoutReference;
        private String sender;
        private int id;

        public RotateAdRunnable(int id, AdWhirlLayoutController adWhirlLayout, String sender) {
            this.id = id;
            this.adWhirlLayoutReference = new WeakReference<AdWhirlLayoutController>(adWhirlLayout);
            this.sender = sender;
        }

        @Override
        public void run() {
            trackStatic("RotateAdRunnable / run() / (%s)", sender);
            indent();
            try {
                AdWhirlLayoutController adWhirlLayout = adWhirlLayoutReference.get();
                if (adWhirlLayout != null) {
                    adWhirlLayout.requestRotateAd(id + 1);
                }
            } finally {
                unindent();
            }
        }
    }

    /**
     * Lets adapters hand a finished ad view to pushSubView from a posted runnable; does nothing if
     * the controller has been collected.
     */
    public static class PushSubViewRunnable implements Runnable {
        private WeakReference<AdWhirlLayoutController> adWhirlLayoutReference;
        private ViewGroup nextView;

        public PushSubViewRunnable(AdWhirlLayoutController adWhirlLayout, ViewGroup nextView) {
            this.adWhirlLayoutReference = new WeakReference<AdWhirlLayoutController>(adWhirlLayout);
            this.nextView = nextView;
        }

        @Override
        public void run() {
            trackStatic("PushSubViewRunnable / run()");
            indent();
            try {
                AdWhirlLayoutController adWhirlLayout = adWhirlLayoutReference.get();
                if (adWhirlLayout != null) {
                    adWhirlLayout.pushSubView(nextView);
                }
            } finally {
                unindent();
            }
        }
    }

    /**
     * Adds nothing to PushSubViewRunnable; it behaves identically.
     */
    public static class ViewAdRunnable extends PushSubViewRunnable {
        public ViewAdRunnable(AdWhirlLayoutController adWhirlLayout, ViewGroup nextView) {
            super(adWhirlLayout, nextView);
        }
    }

    /**
     * id starts at 0, so the first accepted request is any id of at least 1.
     */
    private static class Pending {
        int id = 0;
        boolean rotateAd;
        boolean rollover;

        /**
         * Only the flags are cleared; keeping id is what lets isValidNewId reject requests older
         * than the last one.
         */
        public void clear() {
            rotateAd = false;
            rollover = false;
        }
    }

    /**
     * Sends one GET and ignores the response; protocol and I/O errors are only logged, so a failed
     * ping never affects rotation.
     */
    private static class PingUrlRunnable implements Runnable {
        private String url;

        public PingUrlRunnable(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            trackStatic("PingUrlRunnable / run() / url = %s", url);
            indent();
            try {
                try {
                    HttpClient httpclient = new DefaultHttpClient();

                    try {
                        HttpGet httpget = new HttpGet(url);

                        httpclient.execute(httpget);
                    } finally {
                        // A fresh client per ping, shut down in finally so its connections are
                        // released whether or not execute throws.
                        httpclient.getConnectionManager().shutdown();
                    }
                } catch (ClientProtocolException e) {
                    trackException("Caught ClientProtocolException in PingUrlRunnable", e);
                } catch (IOException e) {
                    trackException("Caught IOException in PingUrlRunnable", e);
                }
            } finally {
                unindent();
            }
        }
    }
}
