package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class SectionListFragmentTest {

    /** The row that shows the name, scrolled to as a user does */
    private static View row(AppDriver app, String name) {
        RecyclerView rows = app.activity().findViewById(R.id.recyclerView);
        for (int position = 0; position < rows.getAdapter().getItemCount(); position++) {
            rows.scrollToPosition(position);
            app.idle(50);
            View row = rows.findViewHolderForAdapterPosition(position).itemView;
            if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(name)) {
                return row;
            }
        }
        return null;
    }

    /** The drawable the API-level badge of the row was given */
    private static int badge(View row) {
        return shadowOf(row.findViewById(R.id.version).getBackground()).getCreatedFromResId();
    }

    @Test
    public void marksTheItemsOfTheDevicesLevelAndAboveSwitchesSectionsAndShowsOrCopiesAnItem() {
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        // The device's API level as the list reads it when it opens: 28 (Robolectric runs 35)
        int apiLevel = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            app.tapDrawerRow(31).idle(1000);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", apiLevel);
        }

        View foregroundService = row(app, "FOREGROUND_SERVICE");
        assertEquals("28", ((TextView) foregroundService.findViewById(R.id.version)).getText().toString());
        assertEquals(R.drawable.version_background, badge(foregroundService));
        assertEquals("Allows an app to run a foreground service", ((TextView) foregroundService.findViewById(R.id.info)).getText().toString());

        foregroundService.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("FOREGROUND_SERVICE", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.txtDescVersion)).getText().toString().endsWith("(API 28)"));
        assertEquals("Allows an app to run a foreground service", ((TextView) dialog.findViewById(R.id.txtDescHighlight)).getText().toString());
        dialog.findViewById(R.id.btnCancel).performClick();

        foregroundService.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app.activity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("FOREGROUND_SERVICE - Allows an app to run a foreground service", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        app.activity().findViewById(R.id.fabBtn).performClick();
        app.idle(100);
        ListView sections = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list);
        sections.performItemClick(sections.getChildAt(1), 1, 1); // Permission groups
        app.idle(500);
        assertEquals(R.drawable.version_background_red, badge(row(app, "CALL_LOG")));
        assertEquals(R.drawable.version_background, badge(row(app, "CALENDAR")));
    }
}
