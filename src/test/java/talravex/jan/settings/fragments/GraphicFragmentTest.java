package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class GraphicFragmentTest {

    @Test
    public void showsTheOpenGlVersionsTheSdkBandAndTheApiTable() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigurationInfo openGl = new ConfigurationInfo();
        openGl.reqGlEsVersion = 0x30000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(openGl);

        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(8).idle(1000);

        Activity screen = app.activity();
        assertEquals(R.drawable.graphic_enabled, background(screen.findViewById(R.id.txtVersion20)));
        assertEquals(R.drawable.graphic_enabled, background(screen.findViewById(R.id.txtVersion30)));
        assertEquals(R.drawable.graphic_disabled, background(screen.findViewById(R.id.txtVersion31)));
        assertTrue(app.screenTexts().contains(context.getString(R.string.graphic_sdk) + ": " + Build.VERSION.SDK_INT));
        assertEquals(R.drawable.graphic_enabled, background(screen.findViewById(R.id.txt21)));

        View row = app.listRow(2);
        assertEquals(context.getResources().getStringArray(R.array.graphic_list)[2], AppDriver.texts(row).get(0));
        int sdk18 = context.getResources().getIntArray(R.array.graphic_list_version_18)[2];
        ImageView sdk18Icon = row.findViewById(R.id.sdk18);
        assertEquals(sdk18 == 1 ? R.drawable.graphic_yes : R.drawable.graphic_no,
                shadowOf(sdk18Icon.getDrawable()).getCreatedFromResId());
    }

    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
