package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import talravex.jan.settings.App;
import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class ManifestViewerFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The number of times the text holds part */
    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void showsTheManifestOfAnAppColouredSizedPlainAndSaved() throws Exception {
        // The framework's manifest, too large to be read in one read call
        AppListFragmentTest.installNotesApp(folder.getRoot(), AppListFragmentTest.FRAMEWORK_APK);
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(20).idle(1000);
        AppListFragmentTest.tapAppAction(app, "Notes", 1);

        View screen = app.activity().findViewById(R.id.content_frame);
        Toolbar toolbar = screen.findViewById(R.id.myToolbar);
        assertEquals("Notes", toolbar.getSubtitle().toString());
        TextView text = screen.findViewById(R.id.text);
        Spanned coloured = (Spanned) text.getText();
        assertTrue(coloured.toString(), coloured.toString().contains("package=\"android\""));
        int tag = coloured.toString().indexOf("<manifest");
        ForegroundColorSpan[] red = coloured.getSpans(tag, tag + 1, ForegroundColorSpan.class);
        assertEquals(0xFFFF0000, red[0].getForegroundColor());

        // Dragging the size bar to its end sizes the text as soon as the finger lifts
        SeekBar seekBar = screen.findViewById(R.id.seekSize);
        long time = SystemClock.uptimeMillis();
        float y = seekBar.getHeight() / 2f;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, seekBar.getWidth() / 2f, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, seekBar.getWidth() - 1, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, seekBar.getWidth() - 1, y, 0));
        assertEquals(30, seekBar.getProgress());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, text.getResources().getDisplayMetrics()),
                text.getTextSize(), 0.01);
        assertEquals(30, App.getPreferences().getInt("manifestSizeInt", 0));

        // Plain text
        toolbar.getMenu().performIdentifierAction(R.id.action_simple, 0);
        assertFalse(text.getText() instanceof Spanned && ((Spanned) text.getText()).getSpans(0, text.length(), ForegroundColorSpan.class).length > 0);
        assertTrue(text.getText().toString().contains("<manifest"));

        // Saved twice, the file holds the manifest once
        toolbar.getMenu().performIdentifierAction(R.id.action_save, 0);
        toolbar.getMenu().performIdentifierAction(R.id.action_save, 0);
        File saved = new File(Environment.getExternalStorageDirectory(), "Device Settings/Notes.xml");
        String xml = new String(Files.readAllBytes(saved.toPath()), "UTF-8");
        assertEquals(1, count(xml, "<manifest"));
        assertTrue(xml.trim().endsWith("</manifest>"));
    }
}
