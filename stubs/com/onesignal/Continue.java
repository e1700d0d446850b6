// Stand-in for OneSignal's push SDK (the app never starts it with an app id, which the real SDK
// needs before any call): wraps the code that takes a permission request's answer.
package com.onesignal;

import java.util.function.Consumer;

public class Continue {
    private final Consumer<ContinueResult> onFinished;

    private Continue(Consumer<ContinueResult> onFinished) {
        this.onFinished = onFinished;
    }

    public static Continue with(Consumer<ContinueResult> onFinished) {
        return new Continue(onFinished);
    }

    void onResult(ContinueResult result) {
        onFinished.accept(result);
    }
}
