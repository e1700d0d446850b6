// Stand-in for the consent platform's privacy options (not here): there is nothing to show.
package consent;

import androidx.fragment.app.FragmentActivity;

public class PrivacyHelper {
    public static void showPrivacyOptions(FragmentActivity activity, Runnable onDone) {
        onDone.run();
    }
}
