package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import talravex.jan.settings.App;
import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;
import talravex.jan.settings.util.FlashBlinker;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraFragmentTest.ShadowSingleClientCamera.class)
public class CameraFragmentTest {

    @Test
    public void showsEachCamerasParametersAndLightsTheTorchAndTheStrobe() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ShadowSingleClientCamera.held = null;
        ShadowSingleClientCamera.refused = 0;
        ShadowSingleClientCamera.flashModes.clear();

        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        // Strobe times chosen in an earlier run of the app
        App.getPreferences().edit().putInt("flashlightTimeOnInt", 150).putInt("flashlightTimeOffInt", 350).apply();
        app.tapDrawerRow(4).idle(1000);

        View backRow = app.listRow(0);
        String parameters = AppDriver.texts(backRow).get(1);
        assertTrue(parameters, parameters.contains("\nflash-mode = "));
        backRow.performClick();
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppDriver.texts(details.getWindow().getDecorView()).contains(parameters));
        details.findViewById(R.id.btnOk).performClick();
        assertEquals(parameters, app.clipboardText());
        backRow.performLongClick();
        assertEquals(parameters, app.clipboardText());

        View torch = app.activity().findViewById(R.id.txtLightSwitch);
        torch.performClick();
        Camera torchCamera = ShadowSingleClientCamera.held;
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torchCamera.getParameters().getFlashMode());
        assertTrue(shadowOf(torchCamera).isPreviewing());

        app.activity().findViewById(R.id.txtStrobeBtn).performClick();
        AlertDialog strobe = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(150, FlashBlinker.getInstance().onDuration);
        assertEquals(350, FlashBlinker.getInstance().offDuration);
        ((DiscreteSeekBar) strobe.findViewById(R.id.seekTimeOn)).setProgress(20);
        ((DiscreteSeekBar) strobe.findViewById(R.id.seekTimeOff)).setProgress(20);
        View startStop = strobe.findViewById(R.id.btnOk);
        // The torch holds the camera, so the strobe cannot have it: the user stops it, turns the
        // torch off and starts the strobe again.
        startStop.performClick();
        waitFor(() -> ShadowSingleClientCamera.refused == 1);
        startStop.performClick();
        torch.performClick();
        assertTrue(shadowOf(torchCamera).isReleased());
        ShadowSingleClientCamera.flashModes.clear();
        startStop.performClick();
        waitFor(() -> ShadowSingleClientCamera.flashModes.size() >= 3);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, ShadowSingleClientCamera.flashModes.get(0));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, ShadowSingleClientCamera.flashModes.get(1));
        startStop.performClick();
        waitFor(() -> shadowOf(ShadowSingleClientCamera.held).isReleased());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A device's camera serves one client at a time: opening it fails while another holds it.
     * Records the flash modes set on it.
     */
    @Implements(Camera.class)
    public static class ShadowSingleClientCamera extends ShadowCamera {
        static volatile Camera held;
        static volatile int refused;
        static final List<String> flashModes = new CopyOnWriteArrayList<>();

        @Implementation
        protected static Camera open() {
            return open(0);
        }

        @Implementation
        protected static Camera open(int cameraId) {
            if (held != null && !Shadow.<ShadowCamera>extract(held).isReleased()) {
                refused++;
                throw new RuntimeException("Fail to connect to camera service");
            }
            held = ShadowCamera.open(cameraId);
            return held;
        }

        @RealObject
        private Camera camera;

        /** A device hands out a new copy of the camera's parameters on each call. */
        @Implementation
        protected Camera.Parameters getParameters() {
            Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class,
                    ReflectionHelpers.ClassParameter.from(Camera.class, camera));
            copy.unflatten(super.getParameters().flatten());
            return copy;
        }

        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            flashModes.add(String.valueOf(parameters.getFlashMode()));
            super.setParameters(parameters);
        }
    }
}
