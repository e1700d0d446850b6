// Stand-in for AppsFlyer's licence-verification library (com.appsflyer:lvl, not served here), which
// the real af-android-sdk calls: no licence server here, so every check is refused.
package com.appsflyer.lvl;

import android.content.Context;

public class AppsFlyerLVL {
    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception error);
    }

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new Exception("no licence server"));
    }
}
