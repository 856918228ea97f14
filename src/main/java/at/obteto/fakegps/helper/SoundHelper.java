/*
 * Plays a bundled bubble sound through one shared MediaPlayer. A player whose playback has
 * finished is stopped, released and created again before it starts. A player that is still playing
 * is only told to start.
 */
package at.obteto.fakegps.helper;

import android.content.Context;
import android.media.MediaPlayer;

import androidx.annotation.NonNull;

import at.obteto.fakegps.R;

public class SoundHelper {
    private static MediaPlayer mpBubble;

    public static void playBubbleSound(@NonNull final Context context) {
        try {
            if (mpBubble == null) {
                mpBubble = MediaPlayer.create(context, R.raw.sound_bubble);
            } else if (!mpBubble.isPlaying()) {
                mpBubble.stop();
                mpBubble.release();
                mpBubble = MediaPlayer.create(context, R.raw.sound_bubble);
            }
            mpBubble.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
