/*
 * Ends an interstitial showing: it clears the shared showing flag and reports the result to the
 * stored show callback once. If the load asked for it, it then repeats the same load request with
 * the kept arguments.
 */
package com.renroren.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class InterstitialDismissCallback extends FullScreenContentCallback {
    final InterstitialLoadCallback loadCallback;

    InterstitialDismissCallback(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        InterstitialAds.showing = false;
        // The callback is nulled after onFinish(true), so a later dismissal finds nothing to
        // report to.
        if (InterstitialAds.showCallback != null) {
            InterstitialAds.showCallback.onFinish(true);
            InterstitialAds.showCallback = null;
        }
        if (loadCallback.reloadOnDismiss)
            InterstitialAds.loadAd(loadCallback.context, loadCallback.adMobInterstitialId, loadCallback.adColonyInterstitialId, loadCallback.messengerPlacement, loadCallback.loadListener, loadCallback.reloadOnDismiss);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Reported as not shown, then ended as a dismissal: the callback is cleared and the
        // reload runs.
        if (InterstitialAds.showCallback != null)
            InterstitialAds.showCallback.onFinish(false);
        InterstitialAds.showCallback = null;
        onAdDismissedFullScreenContent();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // This flag is set here rather than in showOrLoad, so isShowing is true only after the SDK
        // reports the ad on screen.
        InterstitialAds.showing = true;
    }
}
