/*
 * Plays a short tick from R.raw.tick1 through one SoundPool shared by all instances. Each playTick
 * releases the previous pool, builds a new one and loads the sound, and the sound plays in the
 * load callback.
 */
package talravex.jan.settings.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import talravex.jan.settings.R;

public class TickPlayer {

    private static SoundPool soundPool;
    private static int[] soundIds = new int[5];
    private Context context;

    public TickPlayer(Context context) {
        this.context = context;
    }

    public void playTick() {
        loadTick(0);
    }

    public void loadTick(int id) {
        if (soundPool != null) soundPool.release();
        // Allows up to 3 streams at once on the music stream.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        // The tick plays once it is loaded: a play before that stays silent.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                pool.play(sampleId, 1, 1, 1, 0, 1);
            }
        });
        // id selects a slot in soundIds from 0 to 4; playTick always uses 0.
        soundIds[id] = soundPool.load(context, R.raw.tick1, 1);
    }

}
