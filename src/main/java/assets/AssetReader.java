/*
 * Loads a whole text file from the app's assets into a String.
 */
package assets;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class AssetReader {
    /**
     * Reads a whole UTF-8 text file from the assets.
     */
    public static String readText(Context context, String path) throws IOException {
        try (InputStream input = context.getAssets().open(path)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            // Copies up to 4096 bytes per read until the stream ends; decoding happens once at the
            // end, so a character split across reads stays whole.
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            return output.toString("UTF-8");
        }
    }
}
