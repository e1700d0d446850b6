// Stand-in for Firebase In-App Messaging (not served here): keeps the data collection flag the app gives it.
package com.google.firebase.inappmessaging;

public final class FirebaseInAppMessaging {
    private static final FirebaseInAppMessaging instance = new FirebaseInAppMessaging();
    private boolean automaticDataCollectionEnabled;

    public static FirebaseInAppMessaging getInstance() {
        return instance;
    }

    public void setAutomaticDataCollectionEnabled(boolean enabled) {
        automaticDataCollectionEnabled = enabled;
    }
}
