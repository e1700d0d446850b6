package com.bridemex.drivingtest;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.messaging.FirebaseMessaging;
import com.renroren.ads.InterstitialAds;

import com.bridemex.drivingtest.firebase.AnalyticsHelper;

import callbacks.InterstitialLoadListener;

import billing.BillingClient;
import billing.BillingManager;

import consent.ConsentManager;

import dialogs.DialogHelper;

import com.onesignal.Continue;
import com.onesignal.ContinueResult;
import com.onesignal.OneSignal;

/**
 * Pantalla de inicio: comprueba la versión PRO, el consentimiento y muestra un anuncio
 * antes de abrir la actividad principal
 */
public class SplashActivity extends BaseActivity {
    /**
     * Read in onCreate: only when this is true and the launch is an ACTION_VIEW deep link does the
     * splash skip the PRO check, consent and ads.
     */
    public static boolean appOpened;

    /** Acción para continuar con la Main Activity cuando termina el anuncio */
    private Runnable onAdClosedAction = () -> onReadyToContinue(), onAdShownAction = () -> onReadyToContinue();

    /** Tiempo máximo de espera en ms del anuncio antes de continuar. */
    private final int timeoutMillis = 10_000;

    /** Informacion de Deeplink para el test, numero de preguntas, etc */
    private String testName = null, host;
    /**
     * Stays null when the link has no "nq" parameter or its value does not parse as an int. It is
     * then passed to MainActivity as a null extra.
     */
    private Integer numQuestions = null;

    /**
     * Created only on the splash path. It stays null when the deep-link shortcut is taken, hence
     * the null check in onDestroy.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("deeplink", "openApp = " + appOpened);
        // handleDeepLink runs first, so testName, host and numQuestions are filled in before
        // either path opens MainActivity.
        if ( handleDeepLink() && appOpened) {
            openMainActivity(false);
        } else {
            setContentView(R.layout.splash_activity);
            handler = new Handler(Looper.getMainLooper());

            // Comprueba si el usuario es PRO antes de continuar
            BillingManager.setTestMode(false);
            // Starts the chain: product query, purchase check, consent, SDK init and ad preload,
            // notification permission, then the ad or a delay, then MainActivity.
            refreshProState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending timeout and delay callbacks so none of them opens MainActivity after the
        // splash is gone.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Whatever the user answered, the flow continues to the ad step.
        showAdOrContinue();
    }

    /**
     * Comprueba si el usuario ha comprado la versión PRO
     */
    private void refreshProState() {
        String productId = getString(R.string.sku_pro_upgrade);
        BillingClient.queryProduct(this, productId, BillingClient.ProductKind.NonConsumable, BillingClient.BillingMode.INAPP, this::startPurchaseFlow);
    }

    private void startPurchaseFlow(BillingClient billingClient) {
        // Verifica la compra del producto
        BillingManager.verifyPurchase(this, billingClient, this::onPurchaseResult);
    }

    /**
     * Only SUCCESS counts as PRO; any other result stores false. Both consent callbacks end in
     * requestNotificationPermission, but only initAndProceed also starts the SDKs and preloads
     * ads.
     */
    private void onPurchaseResult(BillingManager.PurchaseResult result) {
        // Guarda si el usuario tiene la versión PRO
        AppGlobals.setProUpgrade(result == BillingManager.PurchaseResult.SUCCESS);

        // Solicita el consentimiento y después inicia los SDKs
        ConsentManager.requestConsent(this, this::initAndProceed, this::requestNotificationPermission);
    }

    private void initAndProceed() {
        initSdks();

        // Precarga los anuncios si no tiene Pro
        if (AppGlobals.getLicenseState() != 1) {
            // Any license state other than 1 gets ads, matching the check in showAdOrContinue.
            InterstitialAds.initialize(this, getString(R.string.admob_app_open));
            // App-open ads stop once the user has bought PRO.
            com.renroren.ads.AppOpenAdManager.getInstance().setEnabledSupplier(() -> AppGlobals.getLicenseState() != 1);
            com.renroren.ads.AppOpenAdManager.getInstance().fetchAd();
        }
        requestNotificationPermission();
    }

    //region Notifications permission
    private void requestNotificationPermission() {
        // Before Android 13 there is no runtime notification permission, so the flow goes straight
        // to the ad step. Every branch reaches showAdOrContinue exactly once, either directly or
        // through the permission callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getCurrent(), Manifest.permission.POST_NOTIFICATIONS)) {
                if ( !OneSignal.getNotifications().getPermission()) {
                    OneSignal.getNotifications().requestPermission(true, Continue.with(this::onNotificationPermissionResult));
                } else {
                    showAdOrContinue();
                }
                // Keeps the call below from running a second time.
                return;
            }
        }
        showAdOrContinue();
    }

    private void onNotificationPermissionResult(ContinueResult result) {
        showAdOrContinue();
    }
    //endregion

    //region Init services
    private void initSdks() {
        // Appsflyer
        if (ConsentManager.hasVendorConsent("c:appsflyer-YrPdGF63")) {
            AppsFlyerLib.getInstance().start(this);
        }

        // Firebase Analytics, Messaging, InApp Messaging, Crashlytics
        if (ConsentManager.hasVendorConsent("c:googlefir-jQtPHL8g")) {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
            FirebaseInAppMessaging.getInstance().setAutomaticDataCollectionEnabled(true);
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

            // Obtiene el ID para Appsflyer y lo establece como CustomUser
            AnalyticsHelper.fetchAppInstanceId((appInstanceId) -> setAppsFlyerUserId(appInstanceId));
        } else {
            // Without consent the same four Firebase calls run with false. AppsFlyer and OneSignal
            // are simply not started.
            FirebaseMessaging.getInstance().setAutoInitEnabled(false);
            FirebaseInAppMessaging.getInstance().setAutomaticDataCollectionEnabled(false);
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(false);
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
        }

        // OneSignal
        if (ConsentManager.hasVendorConsent("c:onesignal-w9NWTrcg")) {
            OneSignal.setConsentGiven(true);
        }
    }

    private static void setAppsFlyerUserId(String appInstanceId) {
        AppsFlyerLib.getInstance().setCustomerUserId(appInstanceId);
    }
    //endregion

    //region Open Main Activity
    private void openMainActivity(boolean animate) {
        Intent intent = new Intent(this, MainActivity.class);

        // Pasa los datos del deeplink a la actividad principal
        intent.putExtra("test", testName);
        // All three extras are null when the launch had no deep link.
        intent.putExtra("num_questions", numQuestions);
        intent.putExtra("host", host);

        // Abre la actividad principal
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The flags clear the task, so Back from MainActivity never returns to the splash.
        finish();
        startActivity(intent);
        // Cambia el efecto de animación por el parametro
        if ( ! animate)
            overridePendingTransition(0, 0);
    }
    //endregion

    //region Ad action
    private void showAdOrContinue() {
        // PRO users see no ad and wait a fixed 2000 ms.
        if (AppGlobals.getLicenseState() != 1)
            showInterstitialAd();
        else {
            // Sin anuncios, continúa tras una breve espera
            handler.postDelayed(this::onReadyToContinue, 2000);
        }
    }
    //endregion

    //region Interstitial ad
    void showInterstitialAd() {
        // Both callbacks lead to onReadyToContinue, so MainActivity opens as soon as the ad is
        // shown, not only after it is closed. Whichever of these or the timeout comes first wins.
        InterstitialLoadListener adListener = new InterstitialLoadListener() {
            @Override
            public void onAdShown(Object ad) {
                if (onAdShownAction != null)
                    onAdShownAction.run();
            }

            @Override
            public void onAdClosed() {
                if (onAdClosedAction != null)
                    onAdClosedAction.run();
            }
        };

        // Continúa igualmente si el anuncio no responde a tiempo
        handler.postDelayed(this::onReadyToContinue, timeoutMillis);

        // Carga y muestra el anuncio intersticial
        DialogHelper.loadAndShowInterstitial(this, getString(R.string.dialog_loading_title), getString(R.string.admob_interstitial), "", adListener, false);
    }

    /**
     * Both actions are nulled on the first call. Later calls from the ad listener or the timeout
     * then do nothing, so openMainActivity runs at most once.
     */
    private void onReadyToContinue() {
        // Continúa solo la primera vez que se llama
        if ( onAdClosedAction != null && onAdShownAction != null) {
            onAdClosedAction = null;
            onAdShownAction = null;

            openMainActivity(true);
        }
    }
    //endregion

    //region Deeplinks
    /** Gets test name and number of questions from the deeplink */
    private boolean handleDeepLink() {
        Intent appLinkIntent = getIntent();
        Uri appLinkData = appLinkIntent.getData();
        if (appLinkData != null) {
            // Only ACTION_VIEW counts as an external open. Data arriving with another action still
            // fills the fields, but the method returns false.
            boolean openApp = appLinkIntent.getAction().equals(Intent.ACTION_VIEW);
            host = appLinkData.getHost();
            testName = appLinkData.getQueryParameter("t");
            if (testName != null) {
                Log.d("deeplink", "Test = " + testName);
            }
            String s_nq = appLinkData.getQueryParameter("nq");
            if (s_nq != null) {
                try {
                    // A non-numeric value such as "abc" is only logged, and numQuestions stays
                    // null.
                    numQuestions = Integer.parseInt(s_nq);
                    Log.d("deeplink", "deepLinkNumQuestions = " + numQuestions);
                } catch (Exception e) {
                    Log.d("deeplink", "Error al recibir el nº de preguntas: " + e.getMessage());
                }
            }
            return openApp;
        }
        return false;
    }
    //endregion
}
