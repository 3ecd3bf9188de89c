package talravex.jan.settings.util;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;
import android.text.SpannableString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import talravex.jan.settings.views.HighlightSpan;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextHighlighterTest {

    @Test
    public void highlightsTheFirstMatchOfTheQueryAsPlainTextIgnoringCase() {
        assertArrayEquals(new int[]{4, 7}, highlighted("com.Example.app", "exa"));
        // "." and "(" are plain characters of the query, as in the list filters
        assertArrayEquals(new int[]{3, 4}, highlighted("com.example.app", "."));
        assertArrayEquals(new int[]{5, 8}, highlighted("Call (Work)", "(wo"));
    }

    private static int[] highlighted(String text, String query) {
        SpannableString s = TextHighlighter.highlight(RuntimeEnvironment.getApplication(), text, query);
        HighlightSpan[] spans = s.getSpans(0, s.length(), HighlightSpan.class);
        int[] range = new int[spans.length * 2];
        for (int i = 0; i < spans.length; i++) {
            range[2 * i] = s.getSpanStart(spans[i]);
            range[2 * i + 1] = s.getSpanEnd(spans[i]);
        }
        return range;
    }
}
