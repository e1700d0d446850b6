/*
 * Sends analytics events through AnalyticsHelper using the application context held by
 * BaseActivity. logEvent sends no bundle, while logEventWithValue wraps a single float under the
 * key "value".
 */
package events;

import android.os.Bundle;

import com.bridemex.drivingtest.BaseActivity;
import com.bridemex.drivingtest.firebase.AnalyticsHelper;

/**
 * Registro de eventos de analítica desde cualquier punto de la app
 */
public abstract class EventLogger {
    public static void logEvent(String event) {
        AnalyticsHelper.logEventWithBundle(event, null, BaseActivity.getAppContext());
    }

    public static void logEventWithValue(String event, float value) {
        Bundle bundle = new Bundle();
        bundle.putFloat("value", value);
        AnalyticsHelper.logEventWithBundle(event, bundle, BaseActivity.getAppContext());
    }
}
