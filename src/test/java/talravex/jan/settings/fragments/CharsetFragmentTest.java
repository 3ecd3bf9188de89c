package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.Charset;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class CharsetFragmentTest {

    @Test
    public void listsTheCharsetsFindsOneAndShowsItsAliases() throws InterruptedException {
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(6).idle(1000);
        RecyclerView list = app.activity().findViewById(R.id.recyclerView);
        assertEquals(Charset.availableCharsets().size(), list.getAdapter().getItemCount());
        assertTrue(app.screenTexts().contains(Charset.availableCharsets().firstKey()));

        // ISO-2022-CN decodes only, and has aliases.
        Charset charset = Charset.forName("ISO-2022-CN");
        String text = "ISO-2022-CN\nAliases: " + String.join(", ", charset.aliases());
        EditText search = app.activity().findViewById(R.id.searchEdit);
        search.setText("iso-2022-cn");
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() > 3; i++) {
            Thread.sleep(10);
            app.idle(50);
        }
        View row = app.listRow(0);
        assertEquals("ISO-2022-CN", AppDriver.texts(row).get(0));
        row.performClick();
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppDriver.texts(details.getWindow().getDecorView()).contains(text));
        row.performLongClick();
        assertEquals(text, app.clipboardText());

        app.activity().findViewById(R.id.imgDelete).performClick();
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() <= 3; i++) {
            Thread.sleep(10);
            app.idle(50);
        }
        assertEquals(Charset.availableCharsets().size(), list.getAdapter().getItemCount());
    }
}
