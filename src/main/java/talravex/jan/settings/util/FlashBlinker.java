/*
 * Blinks the camera flash by switching between torch and off in a loop, and is meant to run on a
 * separate thread from the shared instance that getInstance returns. Other threads can change the
 * durations while it runs, set stopRequested to end the loop, and read running and errorMessage.
 * The fields are volatile so those writes are seen across threads.
 */
package talravex.jan.settings.util;

import android.hardware.Camera;

public class FlashBlinker implements Runnable {

    private static FlashBlinker instance;

    /**
     * Milliseconds of torch on and off per cycle, read on every pass; 500 and 1 give a cycle of
     * about 501 ms.
     */
    public volatile int onDuration = 500;
    public volatile int offDuration = 1;
    public volatile String errorMessage = "";
    public volatile boolean running = false;
    public volatile boolean stopRequested = false;

    public static FlashBlinker getInstance() {
        if (instance == null) {
            instance = new FlashBlinker();
        }

        return instance;
    }

    @Override
    public void run() {
        // A run started while running is set returns at once instead of opening the camera again.
        if (running) {
            return;
        }

        stopRequested = false;
        running = true;

        try {
            Camera camera = Camera.open();

            // Two parameter sets are prepared once, so each pass only swaps between them.
            Camera.Parameters startParameters = camera.getParameters();
            Camera.Parameters endParameters = camera.getParameters();

            startParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            endParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

            // Only stopRequested ends the loop: an interrupt cuts the current sleep short and the
            // next pass goes on.
            while (!stopRequested) {
                try {
                    camera.setParameters(startParameters);
                    Thread.sleep(onDuration);
                    camera.setParameters(endParameters);
                    Thread.sleep(offDuration);
                } catch (InterruptedException ex) {
                    // do nothing
                } catch (RuntimeException ex) {
                    // if this is reached, the camera probably doesn't support
                    // these flash modes
                    stopRequested = true;
                    errorMessage =
                            "Error setting camera flash status. Your device may be unsupported.";
                }
            }

            camera.release();
            running = false;
            stopRequested = false;
        } catch (Exception e) {
            // The camera could not be opened (in use, or none): a later start tries again.
            running = false;
        }
    }
}
