package talravex.jan.settings.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class Activity_PixelCheckerTest {

    @Test
    public void tapsCycleThePaletteAndTheHexDialogTakesOnlyAValidColour() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(12).idle(1000);
        app.tap(resources.getString(R.string.screen_pixel_dialog)).idle(100);
        app.tap(resources.getStringArray(R.array.array_color_name)[0]).idle(100);
        Intent started = shadowOf(app.activity()).getNextStartedActivity();
        Activity checker = Robolectric.buildActivity(Activity_PixelChecker.class, started).setup().get();

        assertEquals(1f, checker.getWindow().getAttributes().screenBrightness, 0f);
        View pixel = checker.findViewById(R.id.pixel);
        assertEquals(Color.BLUE, color(pixel));
        pixel.performClick();
        assertEquals(Color.BLACK, color(pixel));
        for (int i = 0; i < 9; i++) {
            pixel.performClick();
        }
        assertEquals(Color.BLUE, color(pixel));

        pixel.performLongClick();
        EditText hex = ShadowDialog.getLatestDialog().findViewById(R.id.edittxtText);
        View preview = ShadowDialog.getLatestDialog().findViewById(R.id.viewColor);
        assertEquals("0000FF", hex.getText().toString());
        hex.setText("12G4FF");
        assertEquals(Color.BLUE, color(preview));
        app.tap(resources.getString(R.string.dialog_ok));
        assertEquals(Color.BLUE, color(pixel));

        pixel.performLongClick();
        hex = ShadowDialog.getLatestDialog().findViewById(R.id.edittxtText);
        preview = ShadowDialog.getLatestDialog().findViewById(R.id.viewColor);
        hex.setText("FF8800");
        assertEquals(0xFFFF8800, color(preview));
        app.tap(resources.getString(R.string.dialog_ok));
        assertEquals(0xFFFF8800, color(pixel));
    }

    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
