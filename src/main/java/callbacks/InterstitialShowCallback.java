package callbacks;

/**
 * Avisos de un intersticial mostrado; se sobrescriben solo los que interesan
 */
public class InterstitialShowCallback {
    public void onShow() {
    }

    public void onDismissed(boolean shown) {
    }

    public void onAdClosed() {
    }

    /**
     * Called once the ad is closed (shown true) or could not be shown (shown false).
     */
    public void onFinish(boolean shown) {
        onDismissed(shown);
        if (shown)
            onAdClosed();
    }
}
