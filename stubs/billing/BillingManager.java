// Stand-in for the app-store purchase flow (no store here): nothing is ever owned, and a purchase is
// cancelled unless a test has called setTestMode(true).
package billing;

import android.app.Activity;

public class BillingManager {
    public enum PurchaseResult { SUCCESS, CANCELLED, NOT_PURCHASED }

    public interface PurchaseCallback {
        void onResult(PurchaseResult result);
    }

    private static boolean testMode;

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }

    public static void purchase(Activity activity, BillingClient client, PurchaseCallback callback) {
        callback.onResult(testMode ? PurchaseResult.SUCCESS : PurchaseResult.CANCELLED);
    }

    public static void verifyPurchase(Activity activity, BillingClient client, PurchaseCallback callback) {
        callback.onResult(PurchaseResult.NOT_PURCHASED);
    }
}
