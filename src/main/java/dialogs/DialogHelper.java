/*
 * Decides whether and how an interstitial ad is shown. A license state of 1 means no ad, and the
 * callback gets onFinish(false) at once. Otherwise showDialog checks whether an interstitial is
 * already loaded. If one is, a title-only notice stays up for one second on the main looper before
 * InterstitialAds.showOrLoad runs. If none is, showOrLoad runs at once with no notice.
 * loadAndShowInterstitial instead keeps a dialog up while a load runs and passes the show, close
 * and failure events to an InterstitialLoadListener. shouldShowPromotion reads a flag from the
 * default shared preferences and clears it.
 */
package dialogs;

import callbacks.InterstitialLoadListener;
import callbacks.InterstitialShowCallback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.bridemex.drivingtest.AppGlobals;
import com.bridemex.drivingtest.BaseActivity;
import com.google.android.gms.ads.LoadAdError;
import com.renroren.ads.InterstitialAds;

/**
 * Muestra un aviso breve y a continuación el intersticial cargado; nunca para usuarios PRO
 */
public abstract class DialogHelper {
    /**
     * How long the notice dialog in showDialog stays up before the ad call, posted as a Handler
     * delay.
     */
    private static final long DIALOG_MILLIS = 1000;

    /**
     * True once after a finished test (MainActivity.setPromotionShown) for users without PRO.
     */
    public static boolean shouldShowPromotion() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BaseActivity.getAppContext());
        // The flag only counts for users whose license state is not 1.
        boolean show = preferences.getBoolean("SHOW_PROMOTION_KEY", false) && AppGlobals.getLicenseState() != 1;
        // The key is removed whatever show turned out to be, so a set flag yields true at most
        // once, and a PRO user consumes it without seeing anything.
        preferences.edit().remove("SHOW_PROMOTION_KEY").apply();
        return show;
    }

    /**
     * Delegates with adUnitId null and nextLoad false.
     */
    public static void showDialog(Activity activity, String title, String placement, InterstitialShowCallback callback) {
        showDialog(activity, title, null, placement, callback, false);
    }

    /**
     * Makes the same delegation as the three-argument showDialog above: adUnitId null and nextLoad
     * false.
     */
    public static void showMessage(Activity activity, String title, String placement, InterstitialShowCallback callback) {
        showDialog(activity, title, null, placement, callback, false);
    }

    /**
     * A null adUnitId accepts whatever interstitial is loaded. With none loaded (or a PRO user) the
     * callback gets onFinish(false) at once.
     */
    public static void showDialog(Activity activity, String title, String adUnitId, String placement, InterstitialShowCallback callback, boolean nextLoad) {
        // A null callback is allowed on this path; it is simply not notified.
        if (AppGlobals.getLicenseState() == 1) {
            if (callback != null)
                callback.onFinish(false);
        } else if (!InterstitialAds.isLoaded()) {
            // With nothing loaded, no notice is shown and the request goes straight through.
            InterstitialAds.showOrLoad(activity, adUnitId, null, placement, callback, null, nextLoad);
        } else {
            AlertDialog dialog = AppGlobals.createDialog(activity, title, null, null);
            dialog.show();
            // The dismiss comes first inside the delayed task, so the notice is gone before
            // showOrLoad runs.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                dialog.dismiss();
                InterstitialAds.showOrLoad(activity, adUnitId, null, placement, callback, null, nextLoad);
            }, DIALOG_MILLIS);
        }
    }

    /**
     * Unlike showDialog, this has no loaded check and no notice. It calls InterstitialAds.show
     * directly unless the license state is 1.
     */
    public static void showInterstitial(Activity activity, String adUnitId, String placement, InterstitialShowCallback callback) {
        if (AppGlobals.getLicenseState() == 1) {
            if (callback != null)
                callback.onFinish(false);
        } else {
            InterstitialAds.show(activity, adUnitId, placement, callback);
        }
    }

    /**
     * Shows a loading dialog until the interstitial has loaded, then shows it.
     */
    public static void loadAndShowInterstitial(Activity activity, String title, String adUnitId, String placement, InterstitialLoadListener listener, boolean nextLoad) {
        // The dialog stays up for the whole load. Both the success path and the failure path
        // dismiss it.
        AlertDialog dialog = AppGlobals.createDialog(activity, title, null, null);
        dialog.show();
        InterstitialAds.loadAd(activity, adUnitId, null, placement, new InterstitialLoadListener() {
            @Override
            public void onAdLoaded() {
                dialog.dismiss();
                // Only show and close are forwarded. The show event reaches the listener as
                // onAdShown together with the requested ad unit id.
                InterstitialAds.showOrLoad(activity, adUnitId, null, placement, new InterstitialShowCallback() {
                    @Override
                    public void onShow() {
                        listener.onAdShown(adUnitId);
                    }

                    @Override
                    public void onAdClosed() {
                        listener.onAdClosed();
                    }
                }, null, nextLoad);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // On failure no ad is requested, and the load error goes to the caller's listener
                // unchanged.
                dialog.dismiss();
                listener.onAdFailedToLoad(error);
            }
        }, nextLoad);
    }
}
