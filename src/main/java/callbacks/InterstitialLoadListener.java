package callbacks;

import com.google.android.gms.ads.LoadAdError;

/**
 * Avisos de la carga de un intersticial y de su presentación
 */
public class InterstitialLoadListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdShown(Object ad) {
    }

    public void onAdClosed() {
    }
}
