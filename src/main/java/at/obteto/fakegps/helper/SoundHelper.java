package at.obteto.fakegps.helper;

import android.content.Context;
import android.media.MediaPlayer;

import androidx.annotation.NonNull;

import at.obteto.fakegps.R;

/**
 * Holds one shared player so overlapping taps do not create several players.
 */
public class SoundHelper {
    private static MediaPlayer mpGoat;

    public static void playBubbleSound(@NonNull final Context context) {
        try {
            // First call creates the player.
            if (mpGoat == null) {
                mpGoat = MediaPlayer.create(context, R.raw.sound_bubble);
            } else if (!mpGoat.isPlaying()) {
                mpGoat.stop();
                mpGoat.release();
                mpGoat = MediaPlayer.create(context, R.raw.sound_bubble);
            }
            mpGoat.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
