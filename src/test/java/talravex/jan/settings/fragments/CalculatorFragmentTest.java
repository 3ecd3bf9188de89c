package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class CalculatorFragmentTest {

    private View screen;

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Picks page n with the floating button's dialog */
    private void page(int n) {
        screen.findViewById(R.id.fabBtn).performClick();
        ListView pages = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        pages.performItemClick(pages.getAdapter().getView(n, null, pages), n, n);
        assertEquals(n, ((ViewFlipper) screen.findViewById(R.id.flipper)).getDisplayedChild());
    }

    @Test
    public void computesScreenColourWidgetAndDensityValues() {
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(21).idle(1000);
        screen = app.activity().findViewById(R.id.content_frame);

        // Screen: 1000 px diagonal on 5 inches, 480 x 640 dp
        type(R.id.screen_width, "600");
        type(R.id.screen_height, "800");
        type(R.id.screen_inch, "5");
        type(R.id.screen_pixel_scale, "1.25");
        assertEquals("200 - mdpi - normal screen", text(R.id.screen_dpi));

        // Colour, typed as the hint shows it, without '#'
        page(1);
        type(R.id.hex, "FF8000");
        assertEquals("Red: 255", text(R.id.rgb_r));
        assertEquals("Green: 128", text(R.id.rgb_g));
        assertEquals("Blue: 0", text(R.id.rgb_b));
        assertEquals("Hue: 30\u00b0", text(R.id.hsl_h));
        assertEquals("L: 67", text(R.id.lab_l));
        assertEquals("a: 43", text(R.id.lab_a));
        assertEquals("b: 74", text(R.id.lab_b));
        assertEquals("Y: 151", text(R.id.ycbcr_y));

        // The picker's hex dialog starts at the colour and sets another
        screen.findViewById(R.id.square).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnHex).performClick();
        Dialog hex = ShadowDialog.getLatestDialog();
        assertEquals("FF8000", ((TextView) hex.findViewById(R.id.edittxtText)).getText().toString());
        ((TextView) hex.findViewById(R.id.edittxtText)).setText("0000FF");
        hex.findViewById(R.id.btnOk).performClick();
        assertEquals("Blue: 255", text(R.id.rgb_b));
        assertEquals("Red: 0", text(R.id.rgb_r));

        // Widget: 4 x 2 cells at the start, then 3 columns
        page(2);
        assertEquals("250 x 110", text(R.id.widget_dpi));
        assertEquals("294 x 146", text(R.id.widget_dpi2));
        type(R.id.widget_width, "3");
        assertEquals("180 x 110", text(R.id.widget_dpi));
        assertEquals("220 x 146", text(R.id.widget_dpi2));

        // dp to px at each density, and back to dp
        page(3);
        type(R.id.calcDp, "10");
        assertEquals("7.5", text(R.id.txtDp1));
        assertEquals("40.0", text(R.id.txtDp6));
        assertEquals("13.333333", text(R.id.txtLdpi2));
        assertEquals("10.0", text(R.id.txtXxxhdpi6));
    }
}
