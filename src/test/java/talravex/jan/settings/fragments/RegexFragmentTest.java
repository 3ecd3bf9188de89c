package talravex.jan.settings.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class RegexFragmentTest {

    /** Each highlighted match of the field as "start-end" */
    private static String[] matches(TextView text) {
        Spanned spanned = (Spanned) text.getText();
        BackgroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), BackgroundColorSpan.class);
        String[] matches = new String[spans.length];
        for (int i = 0; i < spans.length; i++) {
            matches[i] = spanned.getSpanStart(spans[i]) + "-" + spanned.getSpanEnd(spans[i]);
        }
        Arrays.sort(matches);
        return matches;
    }

    @Test
    public void highlightsTheMatchesKeepsThemOnABadPatternAndTakesTheTextFromVoiceInput() {
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(37).idle(1000);
        TextView text = app.activity().findViewById(R.id.edittxtInput);
        TextView pattern = app.activity().findViewById(R.id.edittxtOutput);

        text.setText("cat bat rat");
        pattern.setText("[cb]at");
        assertArrayEquals(new String[]{"0-3", "4-7"}, matches(text));

        pattern.setText("[cb");
        assertArrayEquals(new String[]{"0-3", "4-7"}, matches(text));

        app.activity().findViewById(R.id.imgCopyInput).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.activity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("cat bat rat", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        app.activity().findViewById(R.id.imgVoice).performClick();
        Intent recognize = shadowOf(app.activity()).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognize.getAction());
        Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("dog and cat", "dog in cat")));
        shadowOf(app.activity()).receiveResult(recognize, Activity.RESULT_OK, spoken);
        app.idle(100);
        assertEquals("dog and cat", text.getText().toString());
    }
}
