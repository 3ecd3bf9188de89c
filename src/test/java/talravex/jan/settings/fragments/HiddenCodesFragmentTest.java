package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class HiddenCodesFragmentTest {

    /** The row of the code list that shows the code */
    private static View row(AppDriver app, String code) {
        RecyclerView rows = app.activity().findViewById(R.id.recyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.txtValue)).getText().toString().equals(code)) {
                return rows.getChildAt(i).findViewById(R.id.layout);
            }
        }
        return null;
    }

    @Test
    public void filtersTheCodesCopiesOneAndOpensTheDialerWithIt() {
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(30).idle(1000);
        assertTrue(app.screenTexts().contains("*#06#"));
        assertTrue(app.screenTexts().contains("Show the IMEI"));
        assertTrue(app.screenTexts().contains("*#07#"));

        ((TextView) app.activity().findViewById(R.id.searchEdit)).setText("imei");
        assertTrue(app.idleUntil(() -> !app.screenTexts().contains("*#07#")));
        assertTrue(app.screenTexts().contains("*#06#"));

        row(app, "*#06#").performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app.activity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("*#06#", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row(app, "*#06#").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.txtDesc)).getText().toString().endsWith("\n*#06# - Show the IMEI?"));
        dialog.findViewById(R.id.btnOk).performClick();
        Intent dial = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        assertEquals("*#06#", dial.getData().getSchemeSpecificPart());
        assertFalse(dialog.isShowing());
    }
}
