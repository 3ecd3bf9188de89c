/*
 * Shows the device's audio state as a list of rows, a live microphone level, test switches for a
 * looping sound and for vibration, and a dialog that sets five stream volumes. onResume starts
 * AudioLoadTask. Its background step reads the resource arrays, the stream volumes and maxima, and
 * one status string per row into fields. Its onPostExecute then wires the listeners, builds the
 * adapter, starts the noise meter and the 200 ms micUpdater loop. The cached volume fields are
 * shared by the test player, the volume dialog and its OK button, which writes them back. onStop
 * stops the meter, loop, task, sound and vibration, and onDestroy releases the player.
 */
package talravex.jan.settings.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.util.ArrayList;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import talravex.jan.settings.R;
import talravex.jan.settings.adapter.RowAdapter;
import talravex.jan.settings.analytics.SettingsItem;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.util.AnalyticsHelper;
import talravex.jan.settings.util.ClipboardUtils;
import talravex.jan.settings.util.NoiseMeter;
import talravex.jan.settings.util.TaskUtils;
import talravex.jan.settings.util.TickPlayer;
import talravex.jan.settings.views.MemoryView;

public class AudioFragment extends BaseFragment {

    /**
     * Created with no looper argument, so it binds to the thread that constructs the fragment,
     * normally the main thread, where micUpdater may touch views.
     */
    private Handler handler = new Handler();
    private RecyclerView audioList;

    private TextView micValueText;
    private FloatingActionButton settingsFab;
    private AudioManager audioManager;

    /**
     * Parallel arrays indexed by row position. Names, descriptions and images come from resources;
     * values come from getAudioStatus or the unsupported text.
     */
    private String[] names;
    private String[] descriptions;
    private String[] values;
    private String[] images;

    /**
     * Lowest API level per row, from audio_list_version; a row is enabled when deviceSdkApi is at
     * least this value.
     */
    private int[] versions;
    /**
     * One flag per row, appended in row order by checkSupportedModes; each load makes a new list
     * rather than clearing the old one.
     */
    private ArrayList<Boolean> enabledFlags;

    /**
     * Current volume of each stream, read on load and overwritten by the volume dialog's OK
     * button.
     */
    private int alarmVolume;
    private int musicVolume;
    private int ringVolume;
    private int systemVolume;
    private int voiceVolume;

    /**
     * Maximum index per stream, used as the seek bar range and as the divisor for the test sound
     * volume.
     */
    private int alarmMax;
    private int musicMax;
    private int ringMax;
    private int systemMax;
    private int voiceMax;

    private NoiseMeter micMeter;
    private MemoryView micView;
    private MediaPlayer testPlayer;
    private Vibrator vibrator;

    private TickPlayer tickPlayer;

    /**
     * Kept so onStop can cancel the load that onResume started.
     */
    private AsyncTask<String, Void, String> loadTask;

    private SwitchCompat testSoundSwitch;
    private SwitchCompat testVibrateSwitch;

    /**
     * Must run after rootView is inflated. It also fills progressBar, which onPostExecute hides
     * once loading ends.
     */
    private void findViews() {
        settingsFab = (FloatingActionButton) rootView.findViewById(R.id.fabBtn);

        audioList = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        // set LayoutManager to list
        audioList.setLayoutManager(new LinearLayoutManager(getActivity()));

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressWheel);

        micValueText = (TextView) rootView.findViewById(R.id.txtMicValue);
        micView = (MemoryView) rootView.findViewById(R.id.viewMic);

        testSoundSwitch = (SwitchCompat) rootView.findViewById(R.id.txtTestSoundSwitch);
        testVibrateSwitch = (SwitchCompat) rootView.findViewById(R.id.txtTestVibrateLongSwitch);
    }

    /**
     * Visits each row once, so enabledFlags gets exactly descriptions.length entries, matching
     * positions in values. Requires versions and values to be at least as long as descriptions,
     * and audioManager to be set, since getAudioStatus reads it. Example: a row with version 21 on
     * a device whose deviceSdkApi is 19 gets false and the unsupported string.
     */
    private void checkSupportedModes() {
        for(int i = 0; i < descriptions.length; i++) {
            if(deviceSdkApi >= versions[i]) {
                // enable row
                enabledFlags.add(true);

                // get current value
                values[i] = getAudioStatus(i);
            }
            else {
                // disable row
                enabledFlags.add(false);

                // unsupported value
                values[i] = getActivity().getResources().getString(R.string.unsupported);
            }
        }
    }

    /**
     * Runs on the AsyncTask's background thread and only assigns fields; views are touched later
     * in onPostExecute. audioManager must be set before checkSupportedModes runs, because
     * getAudioStatus calls it.
     */
    private void loadAudioState() {
        // init AudioManager
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        // load string array from resources
        descriptions = getActivity().getResources().getStringArray(R.array.audio_list_desc);
        names = getActivity().getResources().getStringArray(R.array.audio_list_name);
        images = getActivity().getResources().getStringArray(R.array.audio_list_image);
        versions = getActivity().getResources().getIntArray(R.array.audio_list_version);
        // The argument is only a capacity: the list starts empty and checkSupportedModes appends
        // to it.
        enabledFlags = new ArrayList<>(descriptions.length);
        values = new String[descriptions.length];

        // A snapshot taken per load; volume changes made outside this screen show up only after
        // the next resume reloads them.
        alarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        voiceVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

        alarmMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        musicMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        ringMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        systemMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        voiceMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);

        // check supported features
        checkSupportedModes();
    }

    /**
     * Gives the fragment an empty argument bundle, since it takes no parameters.
     */
    public static AudioFragment newInstance() {
        AudioFragment fragment = new AudioFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Builds a new RowAdapter over the freshly loaded arrays each time a load finishes, replacing
     * the adapter from the previous load.
     */
    private void setupAdapter() {
        RowAdapter adapter = new RowAdapter(getActivity(), enabledFlags, names, values, descriptions, versions, images);
        audioList.setAdapter(adapter);
        // The next resume loads new lists in the background; the taps keep to the lists shown.
        final ArrayList<Boolean> shownFlags = enabledFlags;
        final String[] shownValues = values;

        adapter.setListener(new PositionListener() {
            @Override
            public void onItemLongClick(int position) {
                // Disabled rows ignore taps; their value is only the unsupported text.
                if (shownFlags.get(position)) {
                    String value = shownValues[position];
                    // copy to clipboard
                    ClipboardUtils.copyToClipboard(getActivity(), value);
                    // display toast
                    showToastRes(R.string.copy_value_success);
                }
            }

            @Override
            public void onItemClick(int position) {
                if(shownFlags.get(position)) {
                    showVersionInfoDialog(names[position], descriptions[position], shownValues[position], shownValues[position], versions[position]);
                }
            }
        });
    }

    /**
     * Runs after every load. Each setter replaces the listener set on the previous run, so
     * handlers do not pile up across resumes.
     */
    private void setupListeners() {

        testSoundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean enable) {
                // The player is created on the first toggle and again after each switch-off has
                // released it. The volume is the media stream's fraction: with musicVolume 7 and
                // musicMax 15 it is 7/15, about 0.47. The float cast keeps the division from
                // truncating to 0.
                if (testPlayer == null) {
                    testPlayer = MediaPlayer.create(getActivity(), R.raw.test_sound);
                    testPlayer.setLooping(true);
                    float volume = (float) musicVolume / musicMax;
                    testPlayer.setVolume(volume, volume);
                }

                // Exceptions from prepare are only logged, and start is called either way.
                if (enable) {
                    try {
                        testPlayer.prepare();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    testPlayer.start();
                } else {
                    testPlayer.stop();
                    testPlayer.reset();
                    try {
                        testPlayer.prepare();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The next start creates a new looping player at the media volume.
                    testPlayer.release();
                    testPlayer = null;
                }
            }
        });

        testVibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Fetched once and reused by later toggles and by onStop.
                if(vibrator == null) {
                    // init vibrate service
                    vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                }

                // vibrate phone for 5 seconds
                if(isChecked) {
                    vibrator.vibrate(5000);
                }
                else {
                    vibrator.cancel();
                }
            }
        });

        // Each tap inflates a new dialog. Its seek bars start at the cached volumes and are
        // bounded by each stream's maximum.
        settingsFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send analytics
                AnalyticsHelper.logEvent(getActivity(), SettingsItem.Action_AudioSettings);

                View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_audio, null);

                AlertDialog.Builder builder =  new AlertDialog.Builder(getActivity());
                builder.setView(view);

                TextView okButton = (TextView) view.findViewById(R.id.btnOk);
                TextView cancelButton = (TextView) view.findViewById(R.id.btnCancel);

                DiscreteSeekBar alarmSeek = (DiscreteSeekBar) view.findViewById(R.id.seekAlarm);
                DiscreteSeekBar mediaSeek = (DiscreteSeekBar) view.findViewById(R.id.seekMedia);
                DiscreteSeekBar ringerSeek = (DiscreteSeekBar) view.findViewById(R.id.seekRinger);
                DiscreteSeekBar systemSeek = (DiscreteSeekBar) view.findViewById(R.id.seekSystem);
                DiscreteSeekBar voiceSeek = (DiscreteSeekBar) view.findViewById(R.id.seekVoice);

                alarmSeek.setMax(alarmMax);
                alarmSeek.setProgress(alarmVolume);

                mediaSeek.setMax(musicMax);
                mediaSeek.setProgress(musicVolume);

                ringerSeek.setMax(ringMax);
                ringerSeek.setProgress(ringVolume);

                systemSeek.setMax(systemMax);
                systemSeek.setProgress(systemVolume);

                voiceSeek.setMax(voiceMax);
                voiceSeek.setProgress(voiceVolume);

                // Closing by the back key, by an outside touch or by Cancel applies nothing; only
                // OK writes volumes.
                builder.setCancelable(true);
                final AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // take the values chosen in the dialog
                        alarmVolume = alarmSeek.getProgress();
                        musicVolume = mediaSeek.getProgress();
                        ringVolume = ringerSeek.getProgress();
                        systemVolume = systemSeek.getProgress();
                        voiceVolume = voiceSeek.getProgress();

                        // Flag 0 sets each volume without showing the system volume UI or playing
                        // a sound. The fields were updated just above, so they keep the chosen
                        // values even if a call here throws. The exception is logged and the
                        // dialog still closes.
                        try {
                            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, alarmVolume, 0);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicVolume, 0);
                            audioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume, 0);
                            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, systemVolume, 0);
                            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, voiceVolume, 0);

                        } catch(Exception e) {
                            e.printStackTrace();
                        }

                        dialog.cancel();
                    }
                });
            }
        });
    }

    /**
     * Reschedules itself every 200 ms. onPostExecute posts it first, and onStop() removes it.
     */
    private Runnable micUpdater = new Runnable() {
        @Override
        public void run() {
            // Example: a level of 40 shows "40 DB" and calls setMemory(110, 150).
            long value = micMeter.getDecibelLevel();
            micValueText.setText(value + " DB");
            micView.setMemory(150 - value, 150);

            // loop every 0.2 seconds
            handler.postDelayed(micUpdater, 200);
        }
    };

    /**
     * Runs on every return to the foreground, so the rows, volumes, listeners and adapter are
     * rebuilt each time.
     */
    @Override
    public void onResume() {
        // Each call starts a new load task; onStop() cancels it.
        super.onResume();
        // start load audio state
        loadTask = new AudioLoadTask().execute();
    }

    /**
     * The generic types carry nothing: execute passes no parameters and doInBackground always
     * returns null.
     */
    private class AudioLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            // load audio state
            loadAudioState();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after loadAudioState, so the fields the listeners and
            // adapter read are all set. The loop is posted only after micMeter.start, so the first
            // reading comes from a running meter.
            micValueText.setText("0 DB");

            // setup listeners
            setupListeners();

            // create adapter
            setupAdapter();
            progressBar.setVisibility(View.GONE);

            // start mic meter
            micMeter.start();
            // start handler
            handler.postDelayed(micUpdater, 200);

            // play sound after load
            tickPlayer.playTick();
        }
    }

    /**
     * Removing micUpdater ends the loop, because the runnable continues only by posting itself
     * again. Errors from vibrator.cancel are swallowed so they do not propagate out of onStop.
     */
    @Override
    public void onStop() {
        super.onStop();

        // cancel microphone handler
        micMeter.stop();
        handler.removeCallbacks(micUpdater);

        // cancel task
        TaskUtils.cancelTask(loadTask);

        if(testPlayer != null && testPlayer.isPlaying()) {
            testPlayer.stop();
        }

        if(vibrator != null) {
            try {
                vibrator.cancel();
            }
            catch (Exception e) {}
        }
    }

    @Override
    public void onDestroy() {
        // A test sound left on keeps its player, stopped in onStop; it is released here.
        if (testPlayer != null) testPlayer.release();
        super.onDestroy();
    }

    /**
     * Maps an AudioManager mode constant to its constant name. MODE_IN_COMMUNICATION is matched
     * only when isSdkAtLeast(HONEYCOMB) holds, and any other value gives "-". Example:
     * MODE_RINGTONE gives "MODE_RINGTONE".
     */
    private String modeName(int mode) {
        switch (mode) {
            case AudioManager.MODE_IN_CALL:
                return "MODE_IN_CALL";
            case AudioManager.MODE_INVALID:
                return "MODE_INVALID";
            case AudioManager.MODE_NORMAL:
                return "MODE_NORMAL";
            case AudioManager.MODE_RINGTONE:
                return "MODE_RINGTONE";
            case AudioManager.MODE_CURRENT:
                return "MODE_CURRENT";
        }
        if (isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            if (mode == AudioManager.MODE_IN_COMMUNICATION) {
                return "MODE_IN_COMMUNICATION";
            }
        }
        return "-";
    }

    /**
     * Same mapping for ringer modes; any value other than the three listed gives "-".
     */
    private String ringerModeName(int ringerMode) {
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_NORMAL:
                return "RINGER_MODE_NORMAL";
            case AudioManager.RINGER_MODE_SILENT:
                return "RINGER_MODE_SILENT";
            case AudioManager.RINGER_MODE_VIBRATE:
                return "RINGER_MODE_VIBRATE";
        }
        return "-";
    }

    /**
     * The row position selects which AudioManager query runs, so this order must match the order
     * of the resource arrays. Booleans become "true" or "false" through string concatenation.
     * Positions 3 and 8 give "-" below FROYO and LOLLIPOP respectively. Every position above 8
     * falls through to the wired headset query.
     */
    private String getAudioStatus(int position) {
        String text = "";

        if (position == 0) {
            int mode = audioManager.getMode();
            text += modeName(mode);
        }
        else if (position == 1) {
            int ringerMode = audioManager.getRingerMode();
            text += ringerModeName(ringerMode);
        }
        else if (position == 2) {
            text += "" + audioManager.isBluetoothA2dpOn();
        }
        else if (position == 3) {
            String scoAvailable = "-";

            if (isSdkAtLeast(Build.VERSION_CODES.FROYO))
                scoAvailable = "" + audioManager.isBluetoothScoAvailableOffCall();
            text += scoAvailable;

        }
        else if (position == 4) {
            text += "" + audioManager.isBluetoothScoOn();
        }
        else if (position == 5) {
            text += "" + audioManager.isMicrophoneMute();
        }
        else if (position == 6) {
            text += "" + audioManager.isMusicActive();
        }
        else if (position == 7) {
            text += "" + audioManager.isSpeakerphoneOn();
        }
        else if (position == 8) {
            String volumeFixed = "-";

            if (isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP))
                volumeFixed = "" + audioManager.isVolumeFixed();
            text += volumeFixed;

        }
        else {
            text += "" + audioManager.isWiredHeadsetOn();
        }

        return text;
    }

    /**
     * micMeter and tickPlayer are created here. AudioLoadTask.onPostExecute uses both, so they
     * must exist before the load finishes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate view
        rootView = inflater.inflate(R.layout.fragment_audio, container, false);

        // find toolbar, listview, floating button
        // and progress bar
        findViews();

        // init noise meter
        micMeter = new NoiseMeter();

        // init audio player
        tickPlayer = new TickPlayer(getActivity());

        return rootView;
    }

}
