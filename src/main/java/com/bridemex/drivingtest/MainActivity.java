/*
 * Home screen of the quiz app: it binds the menu buttons, sends each to a screen through a numeric
 * code in openScreen, and acts on deep-link intents that carry "host" and "test" extras. On
 * creation it loads the stored permit into AppGlobals, runs first-run setup and schedules
 * notifications. On each resume it refreshes button visibility, the permit label and the
 * notification banner, and opens LicenseSettingsActivity while no permit is set. The notification
 * permission flows from the banner through a rationale dialog and the permission launcher, then
 * back to updateNotificationBanner.
 */
package com.bridemex.drivingtest;

import config.AppConfig;
import config.AppSettings;
import common.SoundPlayer;
import util.AppStateUpdater;

import app.quiz.QuizRepository;

import dialogs.DialogHelper;
import callbacks.InterstitialShowCallback;
import startup.FirstRunHelper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.bridemex.drivingtest.firebase.AnalyticsHelper;
import com.bridemex.drivingtest.notifications.Notifications;

public class MainActivity extends BaseActivity {

    private Button licenseButton;
    private Button reviewButton;

    /**
     * Registered as a field initializer so it exists before the activity starts; its callback only
     * refreshes the banner, whatever the answer.
     */
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    this::onPermissionResult);

    private void onSettingsClick(View v) {
        openScreen(5);
    }

    private void onPurchaseClick(View v) {
        openScreen(6);
    }

    private void onLicenseClick(View v) {
        openScreen(11);
    }

    // show developer apps list
    private void onDeveloperClick(View v) {
        openScreen(7);
    }

    private void onPermissionResult(Boolean granted) {
        updateNotificationBanner();
    }

    private void openNotificationSettings() {
        // The per-app notification settings screen needs API 26; on older versions this does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getPackageName());
            startActivity(intent);
        }
    }

    private void updateNotificationBanner() {
        // Below API 33 notifications need no runtime grant, so the banner shows only on 33 and
        // later while POST_NOTIFICATIONS is not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            findViewById(R.id.notificationBanner).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.notificationBanner).setVisibility(View.GONE);
        }
    }

    private void onRationaleConfirmed(DialogInterface dialog, int which) {
        permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
    }

    private void startMockTest() {
        AppGlobals.startTest(this, false);
    }

    private void onMockClick(View v) {
        openScreen(0);
    }

    private void onCategoriesClick(View v) {
        openScreen(1);
    }

    private void onSearchClick(View v) {
        openScreen(2);
    }

    private void onStatsClick(View v) {
        openScreen(3);
    }

    private void onIndexClick(View v) {
        openScreen(4);
    }

    private void onNotificationClick(View v) {
        requestNotificationPermission();
    }

    private void onNotificationSettingsClick(View v) {
        openNotificationSettings();
    }

    public static void setPromotionShown(Context c, boolean value) {
        // Stored in the default shared preferences under SHOW_PROMOTION_KEY; apply writes in the
        // background without blocking the caller.
        PreferenceManager.getDefaultSharedPreferences(c)
                .edit()
                .putBoolean("SHOW_PROMOTION_KEY", value)
                .apply();
    }

    private void requestNotificationPermission() {
        // Does nothing below API 33 or once the permission is granted. When a rationale is due,
        // the dialog's confirm button launches the request; otherwise the app's notification
        // settings are opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
            // Explain why the permission is needed before asking for it again
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                AppGlobals.showDialogWithListener(this,
                        getString(R.string.alert_notif_denied_title),
                        getString(R.string.alert_notif_denied_msg),
                        getString(R.string.alert_go_settings),
                        this::onRationaleConfirmed);
            } else {
                openNotificationSettings();
            }
        }
    }

    public void updateProgressText() {
        licenseButton.setText(AppGlobals.getPermissionLabel());
    }

    @Override
    void updateAdVisibility(boolean isProVersion) {
        super.updateAdVisibility(isProVersion);
        // Pro users never see the purchase button.
        if (isProVersion) findViewById(R.id.purchase).setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Loads the saved permit into AppGlobals before anything reads it; onResume opens the
        // permit picker if it is still null.
        AppGlobals.setPermission(AppSettings.getInstance(this).getPermission());
        bindButtons();
        if (getFreshStart()) {
            FirstRunHelper.onFirstRun(this);
        }

        Notifications.scheduleAllNotifications(this);

        // A null bundle means a fresh launch rather than a recreation, so the launching intent's
        // deep link is handled once and not again after a configuration change.
        if (savedInstanceState == null) {
            Log.d("deeplink", "checkDeepLink oncreate()");
            handleDeepLink(getIntent());
        }
    }

    private void handleDeepLink(Intent intent) {
        // When a promotion is due, the intent is handled only after the dialog is dismissed, so
        // the target screen opens after it; otherwise it is handled at once.
        if (DialogHelper.shouldShowPromotion()) {
            DialogHelper.showDialog(this, getString(R.string.title_pro_version), "", new InterstitialShowCallback() {
                @Override
                public void onDismissed(boolean wasTimerCompleted) {
                    super.onDismissed(wasTimerCompleted);
                    handleIntent(intent);
                }
            });
        } else {
            handleIntent(intent);
        }
    }

    private void handleIntent(final Intent intent) {
        // Launches without extras, such as a plain start from the launcher, stop here.
        if  (intent == null || intent.getExtras() == null) return;
        String host = intent.getStringExtra("host");

        if (host != null) {
            if (host.equals("gopro")) {
                // Starts the purchase unless the license state is 1, the same state in
                // which onResume hides the purchase button.
                if (AppGlobals.getLicenseState() != 1) {
                    AppGlobals.startPurchase(this, "main");
                }
            } else if (host.equals("make_test")) {
                String test = intent.getStringExtra("test");
                if (test != null) {
                    switch (test) {
                        case "mock":
                            openScreen(0);
                            break;
                        case "categories":
                            // Matches the review button, which is hidden while permitCategories is
                            // empty.
                            if (!AppGlobals.permitCategories.isEmpty()) openScreen(1);
                            break;
                        case "most_failed":
                            // Loads the most-failed questions, using
                            // AppConfig.DEFAULT_QUESTION_COUNT when the extra is absent, then
                            // opens TestActivity in mode 1 at question 0 with no transition
                            // animation.
                            int numQuestions = intent.getIntExtra("num_questions", AppConfig.DEFAULT_QUESTION_COUNT);
                            QuizRepository.loadFailedQuestions(numQuestions);
                            Intent startIntent = new Intent(this, TestActivity.class);
                            startIntent.putExtra("Mode", 1);
                            startIntent.putExtra("Question", 0);
                            startActivity(startIntent);
                            overridePendingTransition(0, 0);
                            break;

                    }
                }
            }
        }
   }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each later intent delivered to the running activity takes the same promotion-then-handle
        // path.
        handleDeepLink(intent);
        Log.d("deeplink", "showInterstitial onNewIntent()");
    }

    @Override
    protected void onResume()
    {
        Log.d("deeplink", "onResume()");
        super.onResume();
        // Recomputed on every resume so changes made on other screens, such as a new permit or a
        // purchase, show on return.
        reviewButton.setVisibility(AppGlobals.permitCategories.isEmpty() ? View.GONE : View.VISIBLE);
        int visible = (AppGlobals.getLicenseState() == 1) ? View.GONE : View.VISIBLE;
        findViewById(R.id.purchase).setVisibility(visible);

        updateNotificationBanner();

        updateProgressText();
        if (AppGlobals.permission == null) startActivity(new Intent(this, LicenseSettingsActivity.class));

        AppStateUpdater.update(this);
    }


    public void openScreen(int requestCode)
    {
        Intent startIntent;
        // The sound plays for every code, including unknown ones that fall to default and open
        // nothing.
        SoundPlayer.play(R.raw.gan_transition, this);

        // Codes: 0 mock test, 1 categories, 2 search, 3 stats, 4 book index, 5 settings, 6
        // purchase, 7 developer page, 11 permit picker; 1, 2, 3 and 5 are started for a result
        // with the code as request code.
        switch (requestCode) {
            case 0:
                AppGlobals.getLicenseState();
                startMockTest();
                break;
            case 3:
                startIntent = new Intent(this, StatsActivity.class);
                startActivityForResult(startIntent, requestCode);
                break;
            case 2:
                // The search notice is shown and the search screen is started straight after,
                // without waiting for the dialog.
                DialogHelper.showDialog(this, getString(R.string.search_alert), "", null);
                startIntent = new Intent(this, SearchActivity.class);
                startActivityForResult(startIntent, requestCode);
                break;
            case 1:
                startIntent = new Intent(this, CategoriesActivity.class);
                startActivityForResult(startIntent, requestCode);
                break;
            case 4:
                startIntent = new Intent(this, IndexBookActivity.class);
                startActivity(startIntent);
                break;
            case 5:
                startIntent = new Intent(this, SettingsActivity.class);
                startActivityForResult(startIntent, requestCode);
                break;

            case 6: {
                AnalyticsHelper.logEvent("click_purchase_pro", this);
                AppGlobals.startPurchase(this, "main");
                break;
            }
            case 11:
                startIntent = new Intent(this, LicenseSettingsActivity.class);
                startActivity(startIntent);
                break;

            case 7:
                startIntent = new Intent(Intent.ACTION_VIEW);
                String devId = "YOUR_DEVELOPER_ID";
                startIntent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=" + devId));
                startActivity(startIntent);
                break;
            default:
                break;
        }
    }

    void bindButtons()
    {
        findViewById(R.id.newMock).setOnClickListener(this::onMockClick);
        reviewButton = findViewById(R.id.review);
        reviewButton.setOnClickListener(this::onCategoriesClick);
        findViewById(R.id.search).setOnClickListener(this::onSearchClick);
        findViewById(R.id.stats).setOnClickListener(this::onStatsClick);
        findViewById(R.id.index).setOnClickListener(this::onIndexClick);
        findViewById(R.id.settings).setOnClickListener(this::onSettingsClick);
        findViewById(R.id.purchase).setOnClickListener(this::onPurchaseClick);
        licenseButton = findViewById(R.id.license);
        licenseButton.setOnClickListener(this::onLicenseClick);
        findViewById(R.id.about).setOnClickListener(this::onDeveloperClick);
        // The progress view stays visible only while getLicenseState returns 0.
        if (AppGlobals.getLicenseState() != 0) {
            findViewById(R.id.progress).setVisibility(View.INVISIBLE);
        }

        // Notification banner actions
        findViewById(R.id.notificationBanner).setOnClickListener(this::onNotificationClick);
        // The closeNotification view opens the system notification settings rather than asking for
        // the permission.
        findViewById(R.id.closeNotification).setOnClickListener(this::onNotificationSettingsClick);
    }
}
