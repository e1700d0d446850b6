/*
 * Holds app-wide static state for the selected driving permit, plus shared helpers for resources,
 * purchases, bitmaps, counters and dialogs. When the class is first used, its static block reads
 * the stored permit from AppSettings and runs setPermission. That loads the permit's categories,
 * picks the matching DrivingPermit as currentProduct and copies its question limits into
 * AppConfig. A purchase runs from BillingClient.connect to launchPurchase, then to
 * BillingManager.purchase and finally onPurchaseResult; on success, setProUpgrade stores the pro
 * flag in the default SharedPreferences, where getLicenseState reads it. Context lookups prefer
 * the activity that BaseActivity last recorded and otherwise fall back to an application context.
 */
package com.bridemex.drivingtest;

import config.AppSettings;
import config.AppConfig;

import app.quiz.DrivingPermit;
import app.quiz.QuizRepository;

import billing.BillingManager;
import billing.BillingClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.renroren.ads.BannerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
* Globals variables and shared routines
*/
abstract public class AppGlobals {

    /**
     * Initialized before the static block runs setPermission and syncProductInfo, so it keeps
     * AppConfig.maxErrors as it was at that moment and does not follow later permit changes.
     */
    public static final int defaultLevel = AppConfig.maxErrors;

    public static ArrayList pendingList = new ArrayList();
    /**
     * Replaced with the current permission's categories every time setPermission runs.
     */
    public static ArrayList permitCategories = new ArrayList();
    public static String permission = AppConfig.DEFAULT_PERMISSION;
    /**
     * The permit whose code equals permission; it stays null until one matches, and it keeps its
     * previous value when a later permission matches none.
     */
    public static DrivingPermit currentProduct  = null;
    /**
     * Read and then reset to null by BaseActivity.reportPendingEvent on the next activity resume.
     */
    public static String pendingEvent = null;

    static String adPublisherId;

    static {
        // Restoring the saved permission during class initialization puts currentProduct and the
        // AppConfig limits in place before any other member is read.
        AppSettings settings = AppSettings.getInstance(getContext());
        setPermission(settings.getPermission());
        adPublisherId = "pub-0000000000000000";
    }

    /**
     * Prefers the activity BaseActivity last recorded; getAppContext in turn falls back to the
     * application's stored context when no activity exists yet.
     */
    public static Context getContext() { return BaseActivity.getCurrent() != null ? BaseActivity.getCurrent() : BaseActivity.getAppContext(); }

    public static int getDrawableId(String drawableName) {
        return getResourceId(drawableName, "drawable");
    }

    /**
     * Formats the version string resource with the app name and a fixed version label.
     */
    public static String getVersionLabel() {
        return getContext().getString(R.string.version, getContext().getString(R.string.app_name),
                "7.3");
    }

    public static String getProductLabel() {
        // Requires currentProduct to be set, which only happens once setPermission finds a permit
        // whose code matches.
        return String.format("%s (%s)", currentProduct.code, currentProduct.name);
    }

    public static String getPermissionLabel() {
        return String.format("%s %s", getContext().getString(R.string.permiso), permission );
    }

    public static void startPurchase(Activity activity, String eventName) {
        purchaseFullVersion(activity, eventName, null);
    }

    /**
     * Connects to billing for a non-consumable in-app product using the app's public key;
     * launchPurchase starts the purchase only once the connection callback supplies a handler.
     */
    public static void purchaseFullVersion(Activity activity, String eventName, BillingManager.PurchaseCallback callback) {
        BillingClient.connect(activity,
                activity.getString(R.string.google_public_key),
                BillingClient.ProductKind.NonConsumable,
                BillingClient.BillingMode.INAPP,
                (billingHandler) -> launchPurchase(activity, eventName, callback, billingHandler)
        );
    }

    private static void launchPurchase(Activity activity, String eventName, BillingManager.PurchaseCallback callback, BillingClient billingHandler) {
        BillingManager.purchase(activity, billingHandler, (result) -> onPurchaseResult( eventName, activity, callback, result) );
    }

    /**
     * Every result reaches callback after the branches below. On success, an af_purchase analytics
     * event is logged, the pro flag is stored and a congratulation dialog is shown; cancellation
     * is logged later, and any other result only reaches the callback.
     */
    private static void onPurchaseResult(String eventName, Activity activity, BillingManager.PurchaseCallback callback, BillingManager.PurchaseResult result) {
        if( result == BillingManager.PurchaseResult.SUCCESS ) {
            Log.d("Globals", "getFullVersion");
            Log.d("Globals", "channel = " + eventName);
            Map eventValue = new HashMap();
            eventValue.put("af_channel", eventName);
            eventValue.put("af_content_type","premium");
            eventValue.put("af_content_id","pro_version");
            // Revenue and currency are fixed values, sent with every successful purchase event.
            eventValue.put("af_revenue",1.73);
            eventValue.put("af_currency","EUR");
            AppsFlyerLib.getInstance().logEvent(activity, "af_purchase",eventValue);
            setProUpgrade(true);
            AppGlobals.createDialog( activity, activity.getString(R.string.title_enhorabuena),
                    activity.getString(R.string.messsage_enhorabuena), activity.getString(R.string.ok)).show();
        }
        else if(result == BillingManager.PurchaseResult.CANCELLED) {
            // The cancel log is posted 1000 ms later on the calling thread's looper, so the
            // callback below runs before it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onPurchaseCancelled();
                }
            }, 1000);
        }

        if( callback != null ) {
            callback.onResult(result);
        }
    }

    private static void onPurchaseCancelled() {
        events.EventLogger.logEvent("cancel_purchase");
    }

    /**
     * Cuts the name at its first dot, so "sign.png" and "sign.v2.png" both look up "sign". Returns
     * 0 for null, and getIdentifier also returns 0 when no resource of that name and type exists.
     * Uses the current activity directly, so one must have been recorded.
     */
    public static int getResourceId(String varName, String typeName )
    {
        if( varName == null )
            return 0;

        Context context = BaseActivity.getCurrent();

        int pos = varName.indexOf('.');
        String name = pos != -1 ? varName.substring(0, pos) : varName;

        return context.getResources().getIdentifier(name, typeName, context.getPackageName());
    }

    /**
     * The order matters: permission and categories change first, then the permit list is scanned
     * for a code equal to p, then syncProductInfo copies that permit's limits into AppConfig.
     */
    public static void setPermission(String p) {
        Log.d("Global", "setPermission: " + p);
        permission = p;
        permitCategories = QuizRepository.getCategories( p );

        ArrayList<DrivingPermit> list = QuizRepository.getPermits();
        for( DrivingPermit p2: list ) {
            if( p2.code.equals(permission)) {
                currentProduct = p2;
                break;
            }
        }
        syncProductInfo();
    }

    /**
     * passCount is derived rather than stored: a permit with 30 questions and 3 allowed errors
     * gives passCount 27. With no currentProduct, AppConfig is left unchanged.
     */
    private static void syncProductInfo() {
        if( currentProduct != null ) {
            AppConfig.questionCount = currentProduct.questionCount;
            AppConfig.passCount = currentProduct.questionCount - currentProduct.maxErrors;
            AppConfig.maxErrors = currentProduct.maxErrors;
            AppConfig.freeCategories = currentProduct.freeCategories;
        }
    }

    /**
     * Turning pro on stops banners and hides the current activity's ad container. The flag is
     * saved under PRO_UPGRADE_PREF_KEY for getLicenseState, and setPermission is then rerun with
     * the same permission to resync the product limits. Requires a current activity.
     */
    public static void setProUpgrade(boolean value) {
        BannerView.setCanShow(!value);

        BaseActivity.getCurrent().updateAdVisibility(value);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( getContext() );
        settings
                .edit()
                .putBoolean( "PRO_UPGRADE_PREF_KEY", value)
                .apply();

        setPermission(permission);
    }

    /**
     * Returns 1 when the pro flag is stored as true and 2 otherwise, including when it was never
     * written; BaseActivity treats 1 as the ad-free state.
     */
    public static int getLicenseState() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( getContext() );
        boolean value = settings.getBoolean( "PRO_UPGRADE_PREF_KEY", false);
        return value ? 1 : 2;
    }

    public static void startTest(Activity activity, boolean finishOnExit) {

        // Loads every question before launching TestActivity with the extras Mode 1 and Question
        // 0.
        QuizRepository.loadAllQuestions();
        Intent intent = new Intent(activity, TestActivity.class);
        intent.putExtra("Mode", 1 );
        intent.putExtra("Question", 0);
        activity.startActivity(intent);

        // Finishing after startActivity removes the caller from the back stack, so Back from the
        // test does not return to it.
        if(finishOnExit) activity.finish();
    }

    /**
     * Returns null if the asset can't be opened or decoded; the error is printed, not rethrown.
     */
    public static Bitmap loadBitmapFromAssets(String fileName) {
        Bitmap bitmap = null;

        try {
            InputStream stream = getContext().getAssets().open(fileName);
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (Exception e) { e.printStackTrace(); }

        return bitmap;
    }

    /**
     * Uses the ratio of the shorter side, rounded. For example, a 1000x800 image (width x height)
     * requested at 200x200 has width greater than height, so 800/200 gives 4. If neither side
     * exceeds its target, the result stays 1.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            if (width > height) {
                inSampleSize = Math.round((float)height / (float)reqHeight);
            } else {
                inSampleSize = Math.round((float)width / (float)reqWidth);
            }
        }
        return inSampleSize;
    }

    /**
     * Returns null instead of throwing when the asset can't be opened, so callers must check the
     * result.
     */
    public static InputStream openAsset(String name) {
        InputStream stream = null;
        try {
            stream = getContext().getAssets().open(name);
        } catch (IOException e) {}
        return stream;
    }

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds set, reads only outWidth and
     * outHeight to choose a sample size, and the second decodes the pixels at that size. Returns
     * null when the image stream can't be opened.
     */
    public static Bitmap decodeSampledBitmap(String fileName, int reqWidth, int reqHeight) {

        InputStream stream = QuizRepository.openImageStream(fileName);
        if( stream == null ) return null;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeStream(stream, null, options);
        try { stream.close(); } catch (IOException e) {}

        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);

        // The stream is reopened because the bounds pass has already consumed it.
        stream = QuizRepository.openImageStream(fileName);
        options.inJustDecodeBounds = false;

        Bitmap bit = BitmapFactory
                .decodeStream(stream, null, options);
        try { stream.close(); } catch (IOException e) {}

        return bit;
    }

    public static void incrementTestCount() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( getContext() );
        int count = settings.getInt("TEST_COUNT_VAR", 0);
        // The pre-increment stores the new value, so the first call on an absent key saves 1.
        settings.edit().putInt( "TEST_COUNT_VAR", ++count).apply();
        Log.d("Global", "countTest: " + count);
    }

    public static void showMessageDialog(Context context, String title, String message, String ok) {
        AppGlobals.showDialogWithButtons(context, title, message, ok, null, null, null );
    }

    public static void showDialogWithListener(Context context, String title, String message, String ok,  DialogInterface.OnClickListener listener) {
        AppGlobals.showDialogWithButtons(context, title, message, ok, null, listener, null );
    }


    /**
     * Builds the dialog and shows it at once; createDialog or buildDialog return the dialog
     * unshown for callers that need it first.
     */
    public static void showDialogWithButtons(Context context, String title, String message,
                                             String btn1, String btn2, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener cancelListener) {

        AlertDialog dialog = AppGlobals.buildDialog(context, title, message, btn1, btn2, listener, cancelListener);
        dialog.show();
    }

    public static AlertDialog createDialog(Context context, String title, String message, String btnLabel) {

        return buildDialog(context, title, message, btnLabel, null, null, null);
    }

    public static AlertDialog createDialogWithListener(Context context, String title, String message, String btnLabel, DialogInterface.OnClickListener listener) {

        return buildDialog(context, title, message, btnLabel, null, listener, null);
    }

    /**
     * Only non-null labels get buttons: btn1 becomes the positive button with listener and btn2
     * the negative button with cancelListener. With both labels null, the dialog has no buttons.
     */
    public static AlertDialog buildDialog(Context context, String title, String message,
                                          String btn1, String btn2, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener cancelListener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();

        dialog.setTitle(title);
        dialog.setMessage(message);

        if( btn1 != null )
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, btn1, listener);

        if( btn2 != null )
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, btn2, cancelListener);
        return dialog;
    }

}
