package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class DateFragmentTest {

    /** Taps the pattern picker button, then its row n */
    private static void pickPattern(View screen, int button, int n) {
        screen.findViewById(button).performClick();
        ListView patterns = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        patterns.performItemClick(patterns.getAdapter().getView(n, null, patterns), n, n);
    }

    @Test
    public void reformatsADateFromTheInputToTheOutputPattern() {
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(25).idle(1000);
        View screen = app.activity().findViewById(R.id.content_frame);
        TextView output = screen.findViewById(R.id.edittxtOutput);

        ((TextView) screen.findViewById(R.id.edittxtInput)).setText("2024-03-05 17:45:09");
        pickPattern(screen, R.id.fabBtn1, 3);
        assertEquals("yyyy-MM-dd HH:mm:ss", ((TextView) screen.findViewById(R.id.edittxtDateInput)).getText().toString());
        pickPattern(screen, R.id.fabBtn2, 1);
        assertEquals("05.03.2024", output.getText().toString());
        ((TextView) screen.findViewById(R.id.edittxtDateOutput)).setText("HH:mm");
        assertEquals("17:45", output.getText().toString());

        // A date that does not fit the input pattern
        ((TextView) screen.findViewById(R.id.edittxtInput)).setText("5 March");
        assertEquals("-----", output.getText().toString());
    }
}
