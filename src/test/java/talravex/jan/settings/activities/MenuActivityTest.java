package talravex.jan.settings.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    public void startsToTheDefaultSectionAndTheDrawerOpensAnother() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        String[] titles = resources.getStringArray(R.array.menu_title);
        String androidRow = resources.getStringArray(R.array.android_list_name)[0];
        String hashRow = resources.getString(R.string.hash_sha1);

        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        assertEquals(titles[0], app.title());
        assertTrue(app.screenTexts().contains(androidRow));
        assertFalse(app.screenTexts().contains(hashRow));

        app.tapDrawerRow(29).idle(1000);
        assertEquals(titles[29], app.title());
        assertTrue(app.screenTexts().contains(hashRow));
        assertFalse(app.screenTexts().contains(androidRow));
    }
}
