// Stand-in for the Google Mobile Ads SDK (not served here): remembers whether the app started it.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static void getInitializationStatus() {
        if (!initialized)
            throw new IllegalStateException("MobileAds.initialize() has not been called");
    }
}
