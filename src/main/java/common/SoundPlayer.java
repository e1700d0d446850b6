package common;

import config.AppSettings;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Sonidos de la interfaz, solo con el sonido activado en los ajustes
 */
public class SoundPlayer {
    public static void play(int rawId, Context context) {
        if (!AppSettings.getInstance(context).isSoundOn())
            return;

        MediaPlayer player = MediaPlayer.create(context, rawId);
        if (player != null) {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }
}
