// Stand-in for the app-store billing client (no store here): each call hands a client over at once,
// with no network.
package billing;

import android.app.Activity;

public class BillingClient {
    public enum ProductKind { NonConsumable }

    public enum BillingMode { INAPP }

    public interface ClientListener {
        void onReady(BillingClient client);
    }

    public static void connect(Activity activity, String publicKey, ProductKind kind, BillingMode mode, ClientListener listener) {
        listener.onReady(new BillingClient());
    }

    public static void queryProduct(Activity activity, String productId, ProductKind kind, BillingMode mode, ClientListener listener) {
        listener.onReady(new BillingClient());
    }
}
