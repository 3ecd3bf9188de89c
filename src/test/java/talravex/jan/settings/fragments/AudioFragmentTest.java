package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;
import talravex.jan.settings.util.TickPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioFragmentTest.ShadowMicrophone.class)
public class AudioFragmentTest {

    @Test
    public void showsTheAudioStatePlaysTheTestSoundVibratesAndSetsTheVolumes() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        shadowOf(audioManager).setStreamMaxVolume(10);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // The device plays the app's sounds (a second long each).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(1).idle(1000);

        assertTrue(app.screenTexts().contains("60 DB"));
        assertTrue(app.screenTexts().contains("RINGER_MODE_VIBRATE"));
        SoundPool tickPool = ReflectionHelpers.getStaticField(TickPlayer.class, "soundPool");
        shadowOf(tickPool).notifyResourceLoaded(R.raw.tick1, true);
        assertTrue(shadowOf(tickPool).wasResourcePlayed(R.raw.tick1));

        View mode = app.listRow(0);
        mode.performClick();
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppDriver.texts(details.getWindow().getDecorView()).contains("MODE_IN_COMMUNICATION"));
        details.findViewById(R.id.btnOk).performClick();
        assertEquals("MODE_IN_COMMUNICATION", app.clipboardText());
        mode.performLongClick();
        assertEquals("MODE_IN_COMMUNICATION", app.clipboardText());

        // The test sound loops at the media volume, each time it is switched on.
        View testSound = app.activity().findViewById(R.id.txtTestSoundSwitch);
        for (int start = 0; start < 2; start++) {
            testSound.performClick();
            MediaPlayer player = players.get(players.size() - 1);
            assertTrue(player.isPlaying());
            assertTrue(player.isLooping());
            assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0.001f);
            testSound.performClick();
            assertTrue(!player.isPlaying());
        }

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        app.activity().findViewById(R.id.txtTestVibrateLongSwitch).performClick();
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(5000, shadowOf(vibrator).getMilliseconds());

        app.activity().findViewById(R.id.fabBtn).performClick();
        AlertDialog volumes = ShadowAlertDialog.getLatestAlertDialog();
        DiscreteSeekBar media = volumes.findViewById(R.id.seekMedia);
        assertEquals(10, media.getMax());
        assertEquals(5, media.getProgress());
        media.setProgress(8);
        volumes.findViewById(R.id.btnOk).performClick();
        assertEquals(8, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A test sound left on is released when another section is opened.
        testSound.performClick();
        app.tapDrawerRow(2).idle(1000);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
    }

    @Test
    public void leftJustAfterItLoadsTheSectionFreesTheMicAndTheTickAndStartsTheMicAgainOnReturn() {
        ShadowMicrophone.started.clear();
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(1);
        for (int i = 0; i < 40 && ShadowMicrophone.started.isEmpty(); i++) {
            app.idle(50);
        }
        MediaRecorder mic = ShadowMicrophone.started.get(0);
        SoundPool tickPool = ReflectionHelpers.getStaticField(TickPlayer.class, "soundPool");

        app.leave();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, ((ShadowMediaRecorder) Shadow.extract(mic)).getState());
        app.comeBack().idle(1000);
        assertEquals(2, ShadowMicrophone.started.size());
        // the first tick's pool is released (AudioPlaybackConfiguration.PLAYER_STATE_RELEASED)
        assertEquals(0, (int) ReflectionHelpers.getField(tickPool, "mState"));
    }

    /**
     * The device's microphone, picking up a sound of amplitude 1000 (60 dB). Stopped before it has
     * recorded anything (within 100 ms of its start), it fails as a device's does.
     */
    @Implements(MediaRecorder.class)
    public static class ShadowMicrophone extends ShadowMediaRecorder {
        static final List<MediaRecorder> started = new ArrayList<>();
        @RealObject
        private MediaRecorder recorder;
        private long startedAt;

        @Implementation
        protected void start() {
            super.start();
            startedAt = SystemClock.uptimeMillis();
            started.add(recorder);
        }

        @Implementation
        protected void stop() {
            if (SystemClock.uptimeMillis() - startedAt < 100) {
                throw new RuntimeException("stop failed.");
            }
            super.stop();
        }

        @Implementation
        protected int getMaxAmplitude() {
            return 1000;
        }
    }
}
