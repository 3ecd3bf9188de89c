package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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
public class ResourceViewerFragmentTest {

    @Test
    public void listsTheSystemResourcesInGroupsFiltersThemAndShowsOrCopiesOne() {
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(38).idle(1000);
        RecyclerView rows = app.activity().findViewById(R.id.recyclerView);
        assertEquals("STRING", ((TextView) rows.getChildAt(0).findViewById(R.id.category)).getText().toString());

        ((TextView) app.activity().findViewById(R.id.searchEdit)).setText("holo_blue_light");
        assertTrue(app.idleUntil(() -> rows.getAdapter().getItemCount() == 1));
        app.idle(100);
        View row = rows.getChildAt(0);
        assertEquals("holo_blue_light", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("#FF33B5E5", ((TextView) row.findViewById(R.id.value)).getText().toString());
        assertEquals(0xFF33B5E5, ((ColorDrawable) row.findViewById(R.id.color).getBackground()).getColor());

        row.findViewById(R.id.layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("holo_blue_light", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("#FF33B5E5", ((TextView) dialog.findViewById(R.id.txtDescHighlight)).getText().toString());

        row.findViewById(R.id.layout).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app.activity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("holo_blue_light\n#FF33B5E5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
