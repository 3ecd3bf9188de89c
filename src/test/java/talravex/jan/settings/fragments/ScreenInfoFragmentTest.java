package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;
import talravex.jan.settings.activities.Activity_PixelChecker;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ScreenInfoFragmentTest.SettingsWithoutWriteSettings.class)
public class ScreenInfoFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    @Test
    public void showsTheDisplayAndTheLightAndTheSliderSetsTheWindowBrightness() throws Exception {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(light).setMaximumRange(40000);
        shadowOf(sensorManager).addSensor(light);
        SettingsWithoutWriteSettings.granted = true;
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        // An app gets WRITE_SETTINGS only when the user allows it in the system's settings
        SettingsWithoutWriteSettings.granted = false;

        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(12).idle(1000);
        assertEquals(resources.getStringArray(R.array.menu_title)[12], app.title());

        java.util.List<String> texts = app.screenTexts();
        assertEquals("1280", texts.get(texts.indexOf("Height") + 1));
        assertEquals("720", texts.get(texts.indexOf("Width") + 1));

        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(light).setValues(new float[]{1200f}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        assertTrue(app.screenTexts().contains("1200 LUX"));

        // The slider starts at the system brightness; sliding it to the far end brightens the window
        SeekBar slider = app.activity().findViewById(R.id.seekPixel);
        assertEquals(100, slider.getProgress());
        long now = SystemClock.uptimeMillis();
        float end = slider.getWidth() - 1;
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, end, slider.getHeight() / 2f, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, end, slider.getHeight() / 2f, 0));
        assertEquals(255, slider.getProgress());
        assertEquals(1f, app.activity().getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(100, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        app.tap("Height").idle(100);
        assertTrue(app.dialogTexts().contains("1280"));
        app.tap(resources.getString(R.string.dialog_cancel));
        app.longPress("Height");
        assertEquals("1280", app.clipboardText());
    }

    @Test
    public void theScreenTestsOpenThePixelCheckerAndTheColourTestPages() {
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(12).idle(1000);
        String[] tests = resources.getStringArray(R.array.array_color_name);

        app.tap(resources.getString(R.string.screen_pixel_dialog)).idle(100);
        app.tap(tests[0]).idle(100);
        assertEquals(Activity_PixelChecker.class.getName(),
                shadowOf(app.activity()).getNextStartedActivity().getComponent().getClassName());

        // Printer: cyan, magenta, yellow and black pages, a swipe apart
        app.tap(resources.getString(R.string.screen_pixel_dialog)).idle(100);
        app.tap(tests[3]).idle(1000);
        ViewPager pages = app.activity().findViewById(R.id.view_pager);
        assertEquals(R.drawable.test_cyan, shownImage(pages));
        pages.setCurrentItem(3, false);
        app.idle(100);
        assertEquals(R.drawable.test_black, shownImage(pages));
        assertEquals(4, pages.getAdapter().getCount());
    }

    /** The drawable shown on the pager's current page */
    private static int shownImage(ViewPager pages) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                return shadowOf(((ImageView) pages.getChildAt(i)).getDrawable()).getCreatedFromResId();
            }
        }
        return 0;
    }

    /**
     * A device refuses an app's writes to the system settings unless the user allowed it
     * WRITE_SETTINGS; Robolectric takes every write.
     */
    @Implements(Settings.System.class)
    public static class SettingsWithoutWriteSettings extends ShadowSettings.ShadowSystem {

        static boolean granted = true;

        @Implementation
        protected static boolean putStringForUser(ContentResolver resolver, String name, String value, int userHandle) {
            if (!granted) {
                throw new SecurityException("was not granted android.permission.WRITE_SETTINGS");
            }
            return ShadowSettings.ShadowSystem.putStringForUser(resolver, name, value, userHandle);
        }
    }
}
