/*
 * Loads the shutter sound into a SoundPool of up to three streams on the music stream, keeps the
 * audio service handle, and frees both on release.
 */
package app.capture;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import app.ids.RawIds;

public class SoundPlayer {

    private SoundPool soundPool;
    private AudioManager audioManager;
    private int soundId;

    public SoundPlayer(Context context) {
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(context, RawIds.captureShutter, 3);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void release() {
        // The null check turns later release calls into no-ops, since the pool is dropped after
        // the first.
        if (soundPool == null) return;
        soundPool.release();
        soundPool = null;
        audioManager = null;
    }
}
