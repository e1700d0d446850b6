/*
 * Robolectric tests of the app's ads against the stub ad SDK. The first checks that the banner
 * loads and stays until the pro upgrade is bought. The second checks which callbacks an
 * interstitial reports for each way it can end. Stub ads load by posting to the main looper, so
 * the tests idle ShadowLooper before checking, and analytics events are read back from the log
 * lines the stub Firebase Analytics writes.
 */
package com.renroren.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.bridemex.drivingtest.AppGlobals;
import com.bridemex.drivingtest.AppStart;
import com.bridemex.drivingtest.MainActivity;
import com.bridemex.drivingtest.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import billing.BillingManager;
import callbacks.InterstitialShowCallback;
import dialogs.DialogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The stub logs each event as its name, a space and its parameters, so a prefix match finds an
     * event by its name.
     */
    static boolean logged(String event) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith(event));
    }

    @Test
    public void bannerShowsUntilProPurchase() {
        MainActivity main = AppStart.launchWithPermit();
        // Runs the main-looper posts due within one second, which include the stub banner's posted
        // load callback.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup ads = main.findViewById(R.id.ad_container);
        View banner = ads.getChildAt(1);
        assertTrue(((ViewGroup) banner.findViewById(com.renroren.ads.R.id.adContainer)).getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.GONE, banner.findViewById(com.renroren.ads.R.id.progressView).getVisibility());

        main.findViewById(R.id.purchase).performClick();
        assertTrue(logged("click_purchase_pro"));
        // The cancellation is not reported during the click; it appears only once the looper has
        // run.
        assertFalse(logged("cancel_purchase"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(logged("cancel_purchase"));
        // Outside test mode the stub billing cancels every purchase, so the license state is 2 and
        // the ads remain visible.
        assertEquals(2, AppGlobals.getLicenseState());
        assertEquals(View.VISIBLE, ads.getVisibility());

        // In test mode the stub purchase succeeds, and the checks below run without idling, so the
        // success is handled during the click.
        BillingManager.setTestMode(true);
        main.findViewById(R.id.removeAdsButton).performClick();
        assertEquals(1, AppGlobals.getLicenseState());
        assertFalse(AppOpenAdManager.getInstance().isEnabled());
        assertEquals(View.GONE, ads.getVisibility());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.purchase).getVisibility());
        assertEquals(main.getString(R.string.title_enhorabuena), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void interstitialReportsHowItEnded() throws Exception {
        MainActivity main = AppStart.launchWithPermit();
        StringBuilder calls = new StringBuilder();
        InterstitialShowCallback callback = new InterstitialShowCallback() {
            @Override public void onShow() { calls.append("show "); }
            @Override public void onDismissed(boolean shown) { calls.append(shown).append(' '); }
            @Override public void onAdClosed() { calls.append("closed "); }
        };
        // No interstitial is loaded yet, so this call only reports onDismissed(false), the first
        // false in the expected trace.
        DialogHelper.showDialog(main, "Aviso", "", callback); // none loaded
        InterstitialAds.loadAd(main, main.getString(R.string.admob_return), null, "", null, false);
        ShadowLooper.idleMainLooper();
        DialogHelper.showDialog(main, "Aviso", "", callback);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // After one second the notice has closed and the placeholder interstitial is showing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(notice.isShowing());
        assertTrue(InterstitialAds.isShowing());
        // The latest dialog is now the placeholder, and dismissing it reports true and then
        // closed.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertFalse(InterstitialAds.isShowing());

        InterstitialAds.loadAd(main, main.getString(R.string.admob_return), null, "", null, false);
        ShadowLooper.idleMainLooper();
        // With the pro upgrade set, the loaded ad is skipped and the callback only gets
        // onDismissed(false).
        AppGlobals.setProUpgrade(true);
        DialogHelper.showInterstitial(main, main.getString(R.string.admob_return), "", callback);
        assertEquals("false show true closed false ", calls.toString());

        InterstitialAds.loadAd(main, main.getString(R.string.admob_return), null, "", null, true);
        ShadowLooper.idleMainLooper();
        // Reads the stub interstitial's private callback field to reach the callback the app
        // registered on the ad.
        Field adCallback = InterstitialAd.class.getDeclaredField("callback");
        adCallback.setAccessible(true);
        InterstitialDismissCallback sdk = (InterstitialDismissCallback) adCallback.get(InterstitialAds.interstitialAd);
        assertSame(main.getApplication(), sdk.loadCallback.context); // the static ad holds no activity
        calls.setLength(0);
        InterstitialAds.showOrLoad(main, null, null, "", callback, null, true);
        sdk.onAdFailedToShowFullScreenContent(new AdError()); // as the SDK reports when the app has gone to the background
        // Opening the placeholder gave show, and the reported failure then gave onDismissed(false)
        // with no onAdClosed.
        assertEquals("show false ", calls.toString());
        assertNull(InterstitialAds.showCallback);
        ShadowLooper.idleMainLooper();
        // Idling runs a posted load, so an ad is loaded again after the failed show.
        assertTrue(InterstitialAds.isLoaded());
    }
}
