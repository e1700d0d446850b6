/*
 * Base class for the app's activities: it records the visible activity in the static current
 * field, which AppGlobals uses for context, resource lookups and ad toggling. Starting another
 * activity disables touch. On each resume it re-enables touch, shows or hides the ad container
 * from the stored pro flag, and reports and then clears any pending event. It also merges intent
 * extras with saved state, and wraps the menu inflater so that custom action views reach
 * onOptionsItemSelected.
 */
package com.bridemex.drivingtest;

import app.quiz.QuizRepository;

import com.bridemex.drivingtest.firebase.AnalyticsHelper;

import events.EventLogger;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

public abstract class BaseActivity extends androidx.appcompat.app.AppCompatActivity {
    private Bundle extras;
    private ActionMenuInflater menuInflater;
    private boolean freshStart;
    /**
     * Set in onCreate, onStart and onResume, so it follows the activity most recently brought
     * forward.
     */
    static BaseActivity current;
    private boolean destroyed;

    /**
     * Handles AppGlobals.pendingEvent once. test_finish posts its log through a Handler with the
     * current permit's percentage, test_cancel logs directly, and any other value is dropped
     * silently. The field is then reset to null so the event isn't reported again.
     */
    private void reportPendingEvent() {
        if( AppGlobals.pendingEvent != null ) {
            switch(AppGlobals.pendingEvent) {
                case "test_finish":
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventLogger.logEventWithValue("test_finish", QuizRepository.getPermitStats(AppGlobals.permission).percentage);
                        }
                    }, 1);
                    break;

                case "test_cancel":
                    EventLogger.logEvent("test_cancel");
                    break;
            }

            // reset event
            AppGlobals.pendingEvent = null;
        }
    }

    private void refreshProState() {
        updateAdVisibility( AppGlobals.getLicenseState() == 1 );
    }

    public static BaseActivity getCurrent() {
        return current;
    }

    /**
     * Falls back to the context stored on DrivingTestApplication when no activity has been created
     * yet.
     */
    public static android.content.Context getAppContext() {
        return current != null ? current.getApplicationContext() : DrivingTestApplication.context;
    }

    private void onCloseAdsClick(View v) {
        AnalyticsHelper.logEvent("click_close_ads", this);
        AppGlobals.startPurchase(this, "main");
    }

    /**
     * Clicks on custom action views don't reach onOptionsItemSelected on their own, so this
     * inflater gives each top-level item with an action view a listener that forwards to it. Items
     * inside submenus aren't visited.
     */
    static class ActionMenuInflater extends MenuInflater {

        private MenuInflater inflater;
        private Activity activity;

        ActionMenuInflater(Activity a, MenuInflater base)
        {
            super(a);
            activity = a;
            inflater = base;
        }
        @Override
        public void inflate(int menuRes, Menu menu) {

            inflater.inflate(menuRes, menu);
            for(int i = 0; i < menu.size(); i++) {
                final MenuItem item = menu.getItem(i);

                final View actionView = item.getActionView();
                if( actionView != null ) {
                    actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.onOptionsItemSelected( item );
                        }
                    });
                }
            }
        }
    }

    /**
     * Posted to the UI thread so it may be called from any thread; the window ignores touches
     * until allowTouches clears the flag, which onResume does.
     */
    public void blockTouches() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    public void allowTouches() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    public Bundle getExtras() {
        return extras;
    }

    void hideAdContainer() {
        View view = findViewById(R.id.ad_container);
        if( view != null ) view.setVisibility(View.GONE);
    }

    void bindCloseAdsButton() {
        View view = findViewById(R.id.removeAdsButton);
        if( view != null ) {
            view.setOnClickListener( v -> onCloseAdsClick(v) );
        }
    }

    /**
     * Becomes true after onDestroy, so code holding a reference to this activity can check whether
     * it has been destroyed.
     */
    public boolean getDestroyed() {
        return destroyed;
    }

    public boolean getFreshStart() { return freshStart; }

    /**
     * Ads are hidden when the pro flag is set or when no permission is selected, and shown
     * otherwise. Layouts without ad_container are left unchanged.
     */
    void updateAdVisibility(boolean hidden) {
        if( hidden || AppGlobals.permission == null ) {
            hideAdContainer();
        }
        else {
            showAdContainer();
        }
    }

    void showAdContainer() {
        View view = findViewById(R.id.ad_container);
        if( view != null ) view.setVisibility(View.VISIBLE);
    }

    @Override
    public MenuInflater getMenuInflater() {

        // Created once per activity and then reused; it wraps the platform's own inflater.
        if( menuInflater == null)
            menuInflater = new ActionMenuInflater(this, super.getMenuInflater());

        return menuInflater;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        current = this;
        destroyed = false;
        super.onCreate(savedInstanceState);

        // Intent extras are added first and saved state second, so a key present in both takes the
        // saved value. freshStart is true only when the activity was not recreated from saved
        // state.
        extras = new Bundle();
        if( getIntent() != null && getIntent().getExtras() != null)
            extras.putAll(getIntent().getExtras());
        if( savedInstanceState != null)
            extras.putAll(savedInstanceState);

        freshStart = savedInstanceState == null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        destroyed = true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Bound in onPostCreate, after subclasses have set their content view in onCreate, so
        // findViewById can find the button.
        bindCloseAdsButton();
    }

    @Override
    protected void onResume() {
        current = this;
        super.onResume();

        // Undoes the blockTouches from this activity's last launch. Ad visibility and pending
        // events are checked again because another screen may have changed them.
        allowTouches();
        refreshProState();
        reportPendingEvent();
    }

    @Override
    protected void onStart() {
        current = this;
        super.onStart();
    }

    @Override
    public void startActivity(Intent intent) {
        // Blocking touch before each launch stops further taps from reaching this activity until
        // it resumes.
        blockTouches();
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        blockTouches();
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        blockTouches();
        super.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
    }
}
