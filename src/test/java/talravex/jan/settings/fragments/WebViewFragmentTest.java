package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    @Test
    public void showsTheTestPageOpensTheTestPagesAndBrowsesLoadingEachLinkOnce() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(18).idle(1000);
        assertEquals(resources.getStringArray(R.array.menu_title)[18], app.title());
        WebView page = app.activity().findViewById(R.id.webview);
        assertEquals("file:///android_asset/page.html", shadowOf(page).getLastLoadedUrl());

        // The test pages: the last one opens its address and is logged under its own name
        app.activity().findViewById(R.id.fabBtn).performClick();
        app.idle(100);
        ListView tests = AppDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        tests.setSelection(13);
        app.idle(100).tap(resources.getStringArray(R.array.array_webview_test_name)[13]);
        Intent intent = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(resources.getStringArray(R.array.array_webview_test_url)[13], intent.getDataString());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Analytics");
        assertEquals("Action_WebView_Test_CSS3selectors", logs.get(logs.size() - 1).msg);

        // The browser: the address given without a scheme, then a link, which the client loads
        // and takes (true), so the WebView does not load it a second time
        app.tap(resources.getString(R.string.web_browser)).idle(100);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.edittxtText)).setText("example.com/start");
        dialog.findViewById(R.id.txtRun).performClick();
        WebView browser = dialog.findViewById(R.id.webview);
        assertEquals("http://example.com/start", shadowOf(browser).getLastLoadedUrl());
        assertTrue(shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, "http://example.com/next"));
        assertEquals("http://example.com/next", shadowOf(browser).getLastLoadedUrl());
    }
}
