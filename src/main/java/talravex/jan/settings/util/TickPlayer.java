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
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        soundIds[id] = soundPool.load(context, R.raw.tick1, 1);
    }

}
