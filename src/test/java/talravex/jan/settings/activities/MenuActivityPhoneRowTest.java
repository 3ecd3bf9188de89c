package talravex.jan.settings.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;
import talravex.jan.settings.fragments.TelephonyFragment;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityPhoneRowTest {

    @Test
    public void thePhoneRowOpensTheTelephonyScreen() {
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(36).idle(1000);
        assertEquals(app.activity().getResources().getStringArray(R.array.menu_title)[36], app.title());
        assertTrue(((FragmentActivity) app.activity()).getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof TelephonyFragment);
        assertTrue(app.screenTexts().contains(app.activity().getResources().getStringArray(R.array.telephone_list_name)[0]));
    }
}
