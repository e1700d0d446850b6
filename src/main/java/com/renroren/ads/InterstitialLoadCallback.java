/*
 * Receives the result of an interstitial load. On success it stores the ad in the shared static
 * slot, attaches a dismiss callback built from this object, then notifies the optional listener; a
 * failure only notifies the listener.
 */
package com.renroren.ads;

import android.content.Context;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import callbacks.InterstitialLoadListener;

/**
 * Keeps the load arguments so the dismiss callback can repeat the same request when
 * reloadOnDismiss is set. Only the application context is kept, so the static ad holds no activity.
 */
class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    /**
     * Taken from the nextLoad argument of loadAd and passed back as nextLoad when the dismiss
     * callback reloads, so once set, reloading repeats after every dismissal.
     */
    final boolean reloadOnDismiss;
    final Context context;
    final String adMobInterstitialId;
    final String adColonyInterstitialId;
    final String messengerPlacement;
    final InterstitialLoadListener loadListener;

    InterstitialLoadCallback(boolean reloadOnDismiss, Context context, String adMobInterstitialId, String adColonyInterstitialId, String messengerPlacement, InterstitialLoadListener loadListener) {
        this.reloadOnDismiss = reloadOnDismiss;
        this.context = context.getApplicationContext();
        this.adMobInterstitialId = adMobInterstitialId;
        this.adColonyInterstitialId = adColonyInterstitialId;
        this.messengerPlacement = messengerPlacement;
        this.loadListener = loadListener;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        // Any interstitial stored earlier is replaced without being shown.
        InterstitialAds.interstitialAd = ad;
        InterstitialAds.interstitialAd.setFullScreenContentCallback(new InterstitialDismissCallback(this));
        if (loadListener != null)
            loadListener.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // A failed load leaves InterstitialAds.interstitialAd untouched, so an ad loaded earlier
        // stays available.
        if (loadListener != null)
            loadListener.onAdFailedToLoad(adError);
    }
}
