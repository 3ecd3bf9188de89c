package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class LanguageFragmentTest {

    @Test
    public void filtersTheLocalesCopiesOneAndReportsTheRefusedSwitch() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();

        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(10).idle(1000);
        assertEquals(resources.getStringArray(R.array.menu_title)[10], app.title());

        ((EditText) app.activity().findViewById(R.id.searchEdit)).setText("Japanese");
        app.idle(500);
        assertTrue(app.screenTexts().contains("JP - Japanese"));
        assertTrue(app.screenTexts().contains("ja_JP - Japan(jpn)"));
        assertFalse(app.screenTexts().contains("Hebrew"));

        app.longPress("JP - Japanese");
        assertEquals("Japanese", app.clipboardText());
        assertEquals(resources.getString(R.string.copy_value_success), ShadowToast.getTextOfLatestToast());

        app.tap("JP - Japanese").idle(100);
        assertTrue(app.dialogTexts().contains(resources.getString(R.string.lang_set) + " Japanese?"));
        // An app may not change the system's configuration: the switch ends in its error message.
        app.tap(resources.getString(R.string.dialog_yes)).idle(100);
        assertEquals(resources.getString(R.string.lang_set_error), ShadowToast.getTextOfLatestToast());
    }
}
