// Stand-in for the consent platform (not here): the flow goes on at once, with no vendor consent.
package consent;

import android.app.Activity;

public class ConsentManager {
    public static void requestConsent(Activity activity, Runnable onReady, Runnable onError) {
        onReady.run();
    }

    public static boolean hasVendorConsent(String vendorId) {
        return false;
    }
}
