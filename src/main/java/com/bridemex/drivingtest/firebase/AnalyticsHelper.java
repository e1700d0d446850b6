/*
 * Caches the Firebase Cloud Messaging registration token and sends each analytics event to both
 * Firebase Analytics and AppsFlyer. fetchAppInstanceId answers from the cached static token when
 * it is set; otherwise it requests the token asynchronously and caches it on success. The
 * messaging service also fills the same cache through setToken when a new token arrives.
 */
package com.bridemex.drivingtest.firebase;

import android.content.Context;
import android.os.Bundle;

import androidx.core.util.Consumer;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

public abstract class AnalyticsHelper {
    /**
     * Stays null until the first successful fetch or onNewToken call; a later value overwrites it.
     */
    static String token;

    public static void fetchAppInstanceId(Consumer<String> consumer) {
        if (token != null) {
            if (consumer != null)
                consumer.accept(token);
        } else {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener( task->onTokenComplete(consumer, task) );
        }
    }

    private static void onTokenComplete(Consumer<String> consumer, Task<String> task) {
        // On failure or a null result, the consumer is never called and token stays null, so the
        // next call fetches again.
        if (task.isComplete() && task.isSuccessful() && task.getResult() != null) {
            setToken(task.getResult());
            if (consumer != null)
                consumer.accept(token);
        }
    }

    public static void logEvent(final String event, Context context) {
        logEventWithBundle(event, null, context);
    }

    public static void logEventWithBundle(final String event, Bundle bundle, Context context) {
        // A null event is logged to neither service.
        if (event != null) {
            FirebaseAnalytics.getInstance(context).logEvent(event, bundle);

            // AppsFlyer takes a map, so the bundle's entries are copied key by key; with no
            // bundle, null is passed on.
            Map<String, Object> params = null;
            if (bundle != null) {
                params = new HashMap<>(bundle.size());
                for (String key : bundle.keySet())
                    params.put(key, bundle.get(key));
            }

            AppsFlyerLib.getInstance().logEvent(context, event, params);
        }
    }

    static void setToken(String s) {
        token = s;
    }
}
