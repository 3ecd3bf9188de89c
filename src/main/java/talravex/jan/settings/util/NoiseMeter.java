/*
 * Measures loudness by recording the microphone into /dev/null, so no audio is kept, and turning
 * the peak amplitude into a decibel-like figure. getDecibelLevel returns 0 until start succeeds
 * and again after stop, which releases the recorder so start can run again.
 */
package talravex.jan.settings.util;

import android.media.MediaRecorder;

public class NoiseMeter {

    private MediaRecorder recorder = null;

    private void clearRecorder() {
        recorder = null;
    }

    public void start() {
        if (recorder != null) {
            return;
        }

        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile("/dev/null");

            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Setting the field back to null makes getDecibelLevel report 0 and lets a later start
            // try again.
            clearRecorder();
        }
    }

    public void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                recorder.release();
                recorder = null;
            }
        }
    }

    public long getDecibelLevel() {
        if (recorder != null) {
            float maxAmplitude = recorder.getMaxAmplitude();
            // The value is 20 × log10 of the peak sampled since the last call: 32767 gives 90.3,
            // cut to 90, and 1000 gives 60. Zero maps to 0 so that log10 is never taken of zero.
            double decibel = maxAmplitude > 0 ? 20 * Math.log10(maxAmplitude) : 0;
            return (long) decibel;
        }

        return 0;
    }

}
