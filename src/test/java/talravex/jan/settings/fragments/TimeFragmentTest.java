package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class TimeFragmentTest {

    @Test
    public void listsTheZonesWithOffsetAndLocalTimeFiltersCopiesAndDetails() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // The zones' times come from the device's clock, which runs on while the test reads them
        long before = System.currentTimeMillis();
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(16).idle(1000);
        assertEquals(resources.getStringArray(R.array.menu_title)[16], app.title());

        // The filter ignores case
        List<String> texts = filter(app, "etc/gmt-5");
        long after = System.currentTimeMillis();
        // The field, then its one row: the zone and its offset and time
        int row = texts.indexOf("Etc/GMT-5");
        assertEquals("etc/gmt-5", texts.get(row - 1));
        assertEquals(row + 2, texts.size());
        String shown = texts.get(row + 1);
        assertTrue(shown, shown.equals("GMT+05:00, " + localTime("Etc/GMT-5", before)) || shown.equals("GMT+05:00, " + localTime("Etc/GMT-5", after)));
        int icon = shownIcon(app);
        assertEquals(isNight("Etc/GMT-5", after) ? R.drawable.time_night : R.drawable.time_day, icon);

        // Twelve hours behind: day where the other has night and the other way round
        texts = filter(app, "etc/gmt+7");
        String target = texts.get(texts.indexOf("Etc/GMT+7") + 1);
        assertTrue(target.startsWith("GMT-07:00, "));
        assertEquals(icon == R.drawable.time_night ? R.drawable.time_day : R.drawable.time_night, shownIcon(app));

        app.tap("Etc/GMT+7").idle(100);
        assertTrue(String.join("\n", app.dialogTexts()).contains(resources.getString(R.string.time_offset) + ": GMT-07:00\n"
                + resources.getString(R.string.time_dst) + ": 0 min\n"));
        app.tap(resources.getString(R.string.dialog_cancel));
        app.longPress("Etc/GMT+7");
        assertEquals("Etc/GMT+7\n" + target, app.clipboardText());
    }

    private static List<String> filter(AppDriver app, String text) {
        ((EditText) app.activity().findViewById(R.id.searchEdit)).setText(text);
        return app.idle(500).screenTexts();
    }

    private static String localTime(String zone, long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone(zone));
        return format.format(new Date(time));
    }

    private static boolean isNight(String zone, long time) {
        int hour = Integer.parseInt(localTime(zone, time).substring(0, 2));
        return hour < 6 || hour >= 18;
    }

    /** The icon of the first row */
    private static int shownIcon(AppDriver app) {
        View row = ((RecyclerView) app.activity().findViewById(R.id.recyclerView)).getChildAt(0);
        return shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
    }
}
