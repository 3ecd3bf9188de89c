package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class ManifestFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsTheManifestOfAnAppAsAWebPageAndSavesIt() throws Exception {
        AppListFragmentTest.installNotesApp(folder.getRoot(), AppListFragmentTest.FRAMEWORK_APK);
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(20).idle(1000);
        AppListFragmentTest.tapAppAction(app, "Notes", 2);

        View screen = app.activity().findViewById(R.id.content_frame);
        Toolbar toolbar = screen.findViewById(R.id.myToolbar);
        assertEquals("Notes", toolbar.getSubtitle().toString());
        String page = shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("\n&lt;manifest\n    xmlns:android="));
        assertTrue(page, page.contains("package=\"android\""));

        // Saved twice, the file holds the manifest once
        toolbar.getMenu().performIdentifierAction(R.id.action_save, 0);
        toolbar.getMenu().performIdentifierAction(R.id.action_save, 0);
        assertEquals("Saved to Device Settings/Notes.xml", ShadowToast.getTextOfLatestToast());
        File saved = new File(Environment.getExternalStorageDirectory(), "Device Settings/Notes.xml");
        String xml = new String(Files.readAllBytes(saved.toPath()), "UTF-8");
        assertEquals(1, ManifestViewerFragmentTest.count(xml, "<manifest"));
        assertTrue(xml.trim().endsWith("</manifest>"));
    }
}
