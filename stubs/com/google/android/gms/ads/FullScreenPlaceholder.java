// Stand-in for the Google Mobile Ads SDK (not served here): the plain full-screen placeholder that
// the interstitial and app-open stand-ins show.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class FullScreenPlaceholder {
    public static void show(Activity activity, FullScreenContentCallback callback) {
        // Shows the ad as a dialog over the caller's activity, while the real SDK opens its own
        // full-screen activity.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.DKGRAY);
        TextView text = new TextView(activity);
        text.setText("Anuncio");
        text.setTextColor(Color.WHITE);
        layout.addView(text);
        Button close = new Button(activity);
        close.setText("Cerrar");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(d -> {
            if (callback != null)
                callback.onAdDismissedFullScreenContent();
        });
        dialog.show();
        if (callback != null)
            callback.onAdShowedFullScreenContent();
    }
}
