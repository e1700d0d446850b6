/*
 * Shows an anchored adaptive banner inside a frame built from the banner_view layout. Each change
 * in laid-out width starts a fresh AdView load, and only a successful load replaces the shown
 * banner, hides the placeholder and progress views and reveals the footer. Some state is static
 * and shared by all instances: the ad unit ID, which each banner's XML attributes overwrite, and
 * the canShow switch, which is applied at hide time and again on each successful load. Detaching
 * destroys the ad and hides the frame.
 */
package com.renroren.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;


/**
 * Frame that inflates the banner layout and loads an anchored adaptive AdMob banner whenever its
 * laid-out width changes. The most recently constructed instance is kept statically, while it is
 * attached, so setCanShow can hide it.
 */
public class BannerView extends FrameLayout {
    /**
     * Every banner built with attributes overwrites this from its own adMobBannerId attribute, so
     * the last value read applies to every later load.
     */
    protected static String adMobBannerId;
    private static boolean canShow = true;
    private static BannerView currentBanner = null;

    public static void setAdMobBannerId(String adMobBannerId) {
        BannerView.adMobBannerId = adMobBannerId;
    }

    /**
     * Hiding acts on the tracked banner at once. Passing true shows nothing by itself, since
     * visibility is only reapplied from canShow when a new banner finishes loading.
     */
    public static void setCanShow(boolean canShow) {
        BannerView.canShow = canShow;
        if (!canShow && currentBanner != null)
            currentBanner.setVisibility(View.GONE);
    }

    /**
     * Last width that started a load. It begins at 0, so the first layout with a nonzero width
     * loads an ad and a zero width never does.
     */
    protected int layoutWidth;
    protected String placement;
    private String collapsible;
    /**
     * Indexed by the collapsible attribute: 1 gives "top", 2 gives "bottom", and 0 maps to null,
     * which means a normal banner.
     */
    private static final String[] collapsibleValues = { null, "top", "bottom" };

    private FrameLayout adContainer;
    private View placeholderView;
    private View progressView;
    private View footerView;
    private AdView adView;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared only when it is this view, so detaching an older banner does not drop a newer
        // one's tracking.
        if (currentBanner == this)
            currentBanner = null;
        if (!isInEditMode())
            destroyAd();
    }

    public void destroyAd() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        setVisibility(GONE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Only the width is compared; a height change at the same width leaves the current ad
            // alone.
            int newWidth = right-left;
            if (newWidth != layoutWidth) {
                layoutWidth = newWidth;
                if (!isInEditMode())
                    loadAd();
            }
        }
    }

    private AdSize getAdaptativeBannerSize() {
        return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(getContext(), getAdaptativeBannerWidth());
    }

    // Screen width in dp
    private int getAdaptativeBannerWidth() {
        // The size follows the whole display, not layoutWidth. For example, 1080 pixels at density
        // 2.625 gives 1080 / 2.625 = 411.4, truncated to 411 dp.
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return (int) (outMetrics.widthPixels / outMetrics.density);
    }

    private AdSize getInlineAdaptativeBannerSize() {
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).
        getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return AdSize.getPortraitInlineAdaptiveBannerAdSize(getContext(),(int) (outMetrics.widthPixels / outMetrics.density));
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.banner_view, this);

        adContainer = findViewById(R.id.adContainer);
        placeholderView = findViewById(R.id.placeholderView);
        progressView = findViewById(R.id.progressView);
        footerView = findViewById(R.id.footerView);
    }

    private void loadAd() {
        // A local AdView is built for each load and only assigned to the field in onAdLoaded, so
        // overlapping loads each keep their own view.
        AdView adView = new AdView(getContext());
        adView.setAdSize(getAdaptativeBannerSize());
        adView.setAdUnitId(adMobBannerId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The field and container are swapped only on success, so the old banner stays
                // visible while the new one loads; then the old one is destroyed.
                if (BannerView.this.adView != null)
                    BannerView.this.adView.destroy();
                BannerView.this.adView = adView;
                adContainer.removeAllViews();
                adContainer.addView(adView);
                BannerView.this.setVisibility(canShow? VISIBLE : GONE);
                placeholderView.setVisibility(GONE);
                progressView.setVisibility(GONE);
                footerView.setVisibility(VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // A failed load's view is destroyed; any banner already shown stays.
                adView.destroy();
            }
        });
        // The collapsible position travels as an AdMob adapter extras bundle under the key
        // "collapsible"; without it the plain request is sent.
        AdRequest.Builder builder = InterstitialAds.newRequestBuilder();
        if (collapsible != null) {
            Bundle extra = new Bundle();
            extra.putString("collapsible", collapsible);
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extra);
        }
        adView.loadAd(builder.build());
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        readAttributes(context, attrs, -1);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Every constructed banner becomes the tracked one, even before it is attached.
        currentBanner = this;
        if (attrs != null) {
            TypedArray array;
            // The constructor passes -1, so it always takes the two-argument lookup without a
            // default style.
            if (defStyleAttr >= 0)
                array = context.obtainStyledAttributes(attrs, R.styleable.BannerView, defStyleAttr, 0);
            else
                array = context.obtainStyledAttributes(attrs, R.styleable.BannerView);
            try {
                adMobBannerId = array.getString(R.styleable.BannerView_adMobBannerId);
                placement = array.getString(R.styleable.BannerView_placement);
                int index = array.getInt(R.styleable.BannerView_collapsible, 0);
                if (index != 0)
                    collapsible = collapsibleValues[index];
            } finally {
                array.recycle();
            }
        }
    }
}
