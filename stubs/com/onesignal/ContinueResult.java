// Stand-in for OneSignal's push SDK (the app never starts it with an app id, which the real SDK
// needs before any call): the answer to a permission request.
package com.onesignal;

public class ContinueResult {
    public final boolean granted;

    ContinueResult(boolean granted) {
        this.granted = granted;
    }
}
