package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class GuideFragmentTest {

    /** The bundled page, its lines joined */
    private static String asset(AppDriver app, String name) throws Exception {
        StringBuilder page = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(app.activity().getAssets().open(name)))) {
            for (String line; (line = in.readLine()) != null; ) {
                page.append(line);
            }
        }
        return page.toString();
    }

    @Test
    public void showsTheFirstGuideAndThePickedOne() throws Exception {
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(28).idle(1000);
        View screen = app.activity().findViewById(R.id.content_frame);
        WebView webView = screen.findViewById(R.id.webview);
        String[] guides = app.activity().getResources().getStringArray(R.array.guide_filename);
        assertEquals(asset(app, guides[0]), shadowOf(webView).getLastLoadDataWithBaseURL().data);

        screen.findViewById(R.id.fabBtn).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals(asset(app, guides[2]), shadowOf(webView).getLastLoadDataWithBaseURL().data);
        assertEquals("file:///android_asset/", shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
    }
}
