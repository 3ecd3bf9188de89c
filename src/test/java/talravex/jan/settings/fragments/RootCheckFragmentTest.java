package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.stericson.RootTools.RootTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;
import talravex.jan.settings.util.ShellRunner;

/**
 * The checks get the device's files and programs from the shadows below, so neither this host's
 * files nor its su (it has one) are asked: the su file in a bin directory, Superuser.apk and the
 * start of su (the fragment's three calls on java.io.File and Runtime, which Robolectric cannot
 * shadow), what `which su` prints (ShellRunner) and the answers of the root library (RootTools).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RootCheckFragmentTest.ShadowRootCheckFragment.class, RootCheckFragmentTest.ShadowShellRunner.class,
        RootCheckFragmentTest.ShadowRootTools.class})
public class RootCheckFragmentTest {

    @Implements(RootCheckFragment.class)
    public static class ShadowRootCheckFragment {
        /** /system/xbin/su exists */
        @Implementation
        protected static boolean existsInSystemPaths(String filename) {
            return filename.equals("su");
        }

        @Implementation
        protected boolean hasSuperuserApk() {
            return true;
        }

        /** su starts */
        @Implementation
        protected boolean canExecSu() {
            return true;
        }
    }

    @Implements(ShellRunner.class)
    public static class ShadowShellRunner {
        /** which finds no su on the PATH and prints nothing */
        @Implementation
        protected String executeCommand(ShellRunner.Command command) {
            return "";
        }
    }

    @Implements(RootTools.class)
    public static class ShadowRootTools {
        @Implementation
        protected static boolean isRootAvailable() {
            return false;
        }

        @Implementation
        protected static boolean isAccessGiven() {
            return true;
        }
    }

    @Test
    public void showsTheResultOfEachCheck() {
        ShadowBuild.setTags("release-keys");
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(39).idle(1000);

        String yes = app.activity().getString(R.string.root_method_result_true);
        String no = app.activity().getString(R.string.root_method_result_false);
        int[] results = {R.id.txtResult_1, R.id.txtResult_2, R.id.txtResult_3, R.id.txtResult_4, R.id.txtResult_5,
                R.id.txtResult_6, R.id.txtResult_7};
        String[] expected = {yes, no, yes, no, yes, no, yes};
        for (int i = 0; i < results.length; i++) {
            assertEquals("check " + (i + 1), expected[i], ((TextView) app.activity().findViewById(results[i])).getText().toString());
        }
        assertEquals(app.activity().getColor(R.color.root_false), ((TextView) app.activity().findViewById(R.id.txtResult_4)).getCurrentTextColor());
    }
}
