/*
 * Holds a single loaded AdMob interstitial and its show callback in static fields shared with the
 * load and dismiss callbacks. initialize starts the Mobile Ads SDK and hands the same ad unit ID
 * to the app-open manager. loadAd stores the ad through InterstitialLoadCallback, and showOrLoad
 * consumes it. The dismiss callback maintains showing, which the app-open manager checks before it
 * shows.
 */
package com.renroren.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import callbacks.InterstitialLoadListener;
import callbacks.InterstitialShowCallback;

public abstract class InterstitialAds {
    private static Context appContext;
    static InterstitialAd interstitialAd;
    static InterstitialShowCallback showCallback;
    static boolean showing;

    static AdRequest.Builder newRequestBuilder() {
        return new AdRequest.Builder();
    }

    public static void initialize(Context context, String adUnitId) {
        appContext = context.getApplicationContext();
        MobileAds.initialize(context);
        AppOpenAdManager.getInstance().initWithAdUnitId(context, adUnitId);
    }

    public static boolean isLoaded() {
        return interstitialAd != null;
    }

    public static boolean isShowing() {
        return showing;
    }

    public static void loadAd(Context context, String adMobInterstitialId, String adColonyInterstitialId, String messengerPlacement, InterstitialLoadListener listener, boolean nextLoad) {
        InterstitialAd.load(context, adMobInterstitialId, newRequestBuilder().build(), new InterstitialLoadCallback(nextLoad, context, adMobInterstitialId, adColonyInterstitialId, messengerPlacement, listener));
    }

    public static void show(Activity activity, String adMobInterstitialId, String messengerPlacement, InterstitialShowCallback showCallback) {
        showOrLoad(activity, adMobInterstitialId, null, messengerPlacement, showCallback, null, false);
    }

    public static void showOrLoad(Activity activity, String adMobInterstitialId, String adColonyInterstitialId, String messengerPlacement, InterstitialShowCallback showCallback, InterstitialLoadListener loadCallback, boolean nextLoad) {
        // A null ID accepts whichever ad is loaded. Otherwise the stored ad's unit must equal the
        // requested one, and a mismatch is treated as not loaded.
        if (interstitialAd != null && (adMobInterstitialId == null || interstitialAd.getAdUnitId().equals(adMobInterstitialId))) {
            // Verify if ad unit match
            if (showCallback != null) {
                InterstitialAds.showCallback = showCallback;
                showCallback.onShow();
            }
            interstitialAd.show(activity);
            // The ad is single-use: the reference is dropped right after show, and any reload
            // comes from the dismiss callback.
            interstitialAd = null;
        } else {
            // Ad is not loaded: request it (if nextLoad == true)
            if (showCallback != null)
                showCallback.onFinish(false);
            // show passes nextLoad false, so a miss there only reports onFinish(false) and
            // requests nothing.
            if (nextLoad && adMobInterstitialId != null)
                InterstitialAds.loadAd(activity, adMobInterstitialId, adColonyInterstitialId, messengerPlacement, loadCallback, nextLoad);
        }
    }
}
