package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class Md5FragmentTest {

    @Test
    public void hashesTheTypedTextCopiesSwapsAndClearsAndHasNoVoiceInputWithoutARecognizer() {
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(33).idle(1000);
        TextView input = app.activity().findViewById(R.id.edittxtInput);
        TextView output = app.activity().findViewById(R.id.edittxtOutput);

        input.setText("abc");
        assertEquals("900150983cd24fb0d6963f7d28e17f72", output.getText().toString());

        app.activity().findViewById(R.id.imgCopyOutput).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.activity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("900150983cd24fb0d6963f7d28e17f72", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.activity().getString(R.string.copy_value_success), ShadowToast.getTextOfLatestToast());

        app.activity().findViewById(R.id.imgSwap).performClick();
        assertEquals("900150983cd24fb0d6963f7d28e17f72", input.getText().toString());
        assertEquals("abc", output.getText().toString());

        app.activity().findViewById(R.id.imgDelete).performClick();
        assertEquals("", input.getText().toString());
        assertEquals("", output.getText().toString());

        // No speech recognizer is installed
        shadowOf(app.activity().getApplication()).checkActivities(true);
        app.activity().findViewById(R.id.imgVoice).performClick();
        assertEquals(app.activity().getString(R.string.mic_error), ShadowToast.getTextOfLatestToast());
    }
}
