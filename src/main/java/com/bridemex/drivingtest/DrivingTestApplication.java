package com.bridemex.drivingtest;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application's context from the start of the process, for code that runs before any
 * BaseActivity (the older screens are plain Activities).
 */
public class DrivingTestApplication extends Application {
    static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
