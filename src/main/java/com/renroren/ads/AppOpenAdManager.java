package com.renroren.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.core.util.Supplier;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Singleton que carga y muestra anuncios App Open al volver la app a primer plano.
 */

public final class AppOpenAdManager implements DefaultLifecycleObserver {

    /**
     * Singleton (via getInstance) that observes the process lifecycle. On each move to the
     * foreground it either shows an ad or only fetches one.
     */
    public static class AdConfig {
        public boolean showOnStart = true;

        public final String adUnitId;
        public AdConfig(String adUnitId) {
            this.adUnitId = adUnitId;
        }
    }

    private static void debugLog(String msg) {
        // Logging disabled.
    }
    static void log(String msg) {
        debugLog(msg);
    }

    /**
     * Ads loaded more than 4 hours ago (14,400,000 ms) count as unavailable and are fetched again.
     */
    private static final long maxAdAgeMillis = TimeUnit.HOURS.toMillis(4);

    private static AppOpenAdManager instance = null;

    private Application application;
    private AdConfig config;

    private boolean initialized = false;
    private boolean mobileAdsInitialized = false;
    private Activity currentActivity = null;
    private long loadTime = 0;
    private AppOpenAd appOpenAd = null;
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;
    private Supplier<Boolean> enabledSupplier = null;
    private Set allowedPackages = null;
    private Pattern allowedActivityPattern = null;
    private Set excludedActivities = null;
    private boolean disableNextAppOpenAd;

    private final AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
        /**
         * Called when an app open ad has loaded.
         *
         * @param ad the loaded app open ad.
         */
        @Override
        public void onAdLoaded(AppOpenAd ad) {
            // Called when an app open ad has loaded.
            log("ad loaded");
            // Load time is read by isAdAvailable for the age check.
            loadTime = System.currentTimeMillis();
            appOpenAd = ad;
            isLoadingAd = false;
        }

        /**
         * Called when an app open ad has failed to load.
         *
         * @param loadAdError the error.
         */
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            // Called when an app open ad has failed to load.
            log("ad error: " + loadAdError);
            // Cleared on both success and failure so the next fetchAd can try again.
            isLoadingAd = false;
        }
    };

    private final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        /**
         * Called when fullscreen content is dismissed.
         */
        @Override
        public void onAdDismissedFullScreenContent() {
            // Set the reference to null so isAdAvailable() returns false.
            log("ad dismissed");
            // The next ad is fetched right after dismissal so one is ready for the next
            // foreground.
            appOpenAd = null;
            isShowingAd = false;
            fetchAd();
        }

        /**
         * Called when fullscreen content failed to show.
         *
         * @param adError the error.
         */
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when fullscreen content failed to show: the ad is dropped and a new one
            // fetched, as after a dismissal.
            log("error showing ad: " + adError);
            appOpenAd = null;
            fetchAd();
        }

        /**
         * Called when fullscreen content is shown.
         */
        @Override
        public void onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown.
            log("ad showed");
            isShowingAd = true;
        }
    };

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {}
        @Override
        public void onActivityDestroyed(Activity activity) {
            // Cleared only when the tracked activity is destroyed. A later destroy of an older
            // activity leaves the newer one in place.
            if (activity == currentActivity)
                currentActivity = null;}
        @Override
        public void onActivityPaused(Activity activity) {}
        @Override
        public void onActivityResumed(Activity activity) { currentActivity = activity; }
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
        // Tracked on both start and resume, so the foreground activity is known before onStart of
        // the process observer runs.
        @Override
        public void onActivityStarted(Activity activity) { currentActivity = activity; }
        @Override
        public void onActivityStopped(Activity activity) {}
    };

    private AdRequest newAdRequest() {
        return InterstitialAds.newRequestBuilder().build();
    }

    private boolean isAdAvailable() {
        // With loadTime 0 (never loaded) this is always true.
        boolean wasLoadTimeMoreThanNHoursAgo = (System.currentTimeMillis() - loadTime) > maxAdAgeMillis;
        return (appOpenAd != null && !wasLoadTimeMoreThanNHoursAgo);
    }

    public AppOpenAdManager() { }

    public static AppOpenAdManager getInstance() {
        if (instance == null)
            instance = new AppOpenAdManager();
        return instance;
    }

    private boolean isInitialized() {
        // MobileAds.getInitializationStatus throws IllegalStateException before MobileAds is
        // initialized; that is treated as not ready. Success is cached and not probed again.
        if (!mobileAdsInitialized) try {
            MobileAds.getInitializationStatus();
            mobileAdsInitialized = true;
        } catch (IllegalStateException e) { /* no oper */ }
        return initialized && mobileAdsInitialized;
    }

    public void fetchAd() {
        // Have unused ads, no need to fetch another.
        if (isInitialized() && !isLoadingAd && !isAdAvailable() && isEnabled()) {
            debugLog("fetching ad...");
            isLoadingAd = true;
            AppOpenAd.load(application, config.adUnitId, newAdRequest(), 1, loadCallback);
        }
    }

    public void init(Context context, AdConfig adConfig) {
        // A second call is ignored and keeps the first config.
        if (initialized) {
            debugLog("Already initialized");
            return;
        }
        this.application = (Application) context.getApplicationContext();
        this.config = adConfig;
        // Replaces any allowed list set before init, so custom packages must be set afterwards.
        setAllowedPackages("com.renroren", "com.bridemex");
        // Set before adding the observer: a late addObserver can deliver onStart at once, and
        // isInitialized must already pass then. currentActivity is still null at that point, so
        // nothing is shown.
        initialized = true;
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void initWithAdUnitId(Context context, String adUnitId) {
        init(context, new AdConfig(adUnitId));
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        // Show the ad (if available) when the app moves to foreground.

        if (!isInitialized()) {
            debugLog("ignore: not initialized");
            return;
        }

        // With showOnStart false, a foreground start only preloads.
        if (config.showOnStart)
            showAdForCurrentActivity();
        else
            fetchAd();
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    public boolean isEnabled() {
        // With no supplier the manager is enabled.
        return enabledSupplier == null || enabledSupplier.get();
    }

    public void setAllowedPackages(String ... allowedPackages) {
        this.allowedPackages = new HashSet(Arrays.asList(allowedPackages));
    }

    public void setEnabledSupplier(Supplier<Boolean> enabledSupplier) {
        this.enabledSupplier = enabledSupplier;
    }

    /**
     * Compared against the exact runtime class name, so subclasses of an excluded activity are not
     * excluded.
     */
    public final void setExcludedActivities(Class ... activities) {
        HashSet<String> set = new HashSet(activities.length);
        for (Class a: activities)
            set.add(a.getName());
        this.excludedActivities = set;
    }

    public boolean showAdForCurrentActivity() {
        return showAdIfAvailable(currentActivity);
    }

    /**
     * Shows the ad if one isn't already showing.
     * @param activity destino.
     * @return true si se muestra el anuncio.
     */
    public boolean showAdIfAvailable(Activity activity) {
        if (!isEnabled()) {
            debugLog("ignore: disabled");
            return false;
        }

        // If the flag disableNextAppOpenAd is set, the app open ad won't be shown.
        boolean disable = disableNextAppOpenAd;
        // The flag is consumed by the first call past the enabled check, even if a later check
        // would have rejected the ad.
        disableNextAppOpenAd = false;
        if (disable) {
            debugLog("ignore: disableNextAppOpenAd = true");
            return false;
        }

        if (activity == null)
            return false;

        // An app open ad is never shown over an interstitial.
        if (InterstitialAds.isShowing()) {
            debugLog("ignore: interstitial visible");
            return false;
        }

        String className = activity.getClass().getName();
        // Prefix match only, so "com.renroren" also admits any package whose name starts with
        // those characters. An empty set admits nothing.
        if (allowedPackages != null) {
            boolean allowed = false;
            for (Object prefix: allowedPackages)
                if (className.startsWith((String)prefix)) {
                    allowed = true;
                    break;
                }
            if (!allowed) {
                debugLog("ignore: package not allowed (" + className + ")");
                return false;
            }
        }

        // The pattern must match the whole class name, not a part.
        if (allowedActivityPattern != null && !allowedActivityPattern.matcher(className).matches()) {
            debugLog("ignore: activity not allowed (" + className + ")");
            return false;
        }

        if (excludedActivities != null && excludedActivities.contains(className)) {
            debugLog("ignore: activity excluded (" + className + ")");
            return false;
        }

        if (!isInitialized()) {
            debugLog("not initialized");
            return false;
        }

        // If the app open ad is already showing, do not show the ad again.
        if (isShowingAd) {
            debugLog("ad is visible");
            return false;
        }

        // If the app open ad is not available yet, load the ad.
        if (!isAdAvailable()) {
            debugLog("ad not ready: fetch");
            // This call returns false; the fetched ad can only be shown by a later call.
            fetchAd();
            return false;
        }

        // The ad is shown only on the activity tracked as current, even when it is ready.
        if (activity != currentActivity) {
            debugLog("activity not match");
            return false;
        }

        // Show the ad.
        debugLog("show ad: " + className);
        // Attached at show time so dismissal clears the ad and triggers the next fetch.
        appOpenAd.setFullScreenContentCallback(fullScreenCallback);
        appOpenAd.show(activity);
        return true;
    }
}
