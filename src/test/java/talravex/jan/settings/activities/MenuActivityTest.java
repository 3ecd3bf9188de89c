package talravex.jan.settings.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;
import talravex.jan.settings.adapter.WhiteMenuAdapter;
import talravex.jan.settings.views.CustomAutoCompleteTextView;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    private final Resources resources = RuntimeEnvironment.getApplication().getResources();
    private final String[] titles = resources.getStringArray(R.array.menu_title);

    @Test
    public void startsToTheDefaultSectionAndTheDrawerOpensAnother() {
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

        // the MENU key opens the drawer: light rows, the category header, the open section marked
        app.activity().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        app.idle(500);
        RecyclerView rows = drawerRows(app);
        assertTrue(drawer(app).isDrawerOpen(rows));
        assertEquals(resources.getColor(R.color.colorPrimaryDark), rowTitle(rows, 29).getCurrentTextColor());
        rows.scrollToPosition(0);
        app.idle(100);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(rows.getAdapter() instanceof WhiteMenuAdapter);
        TextView header = first.findViewById(R.id.category);
        assertTrue(header.isShown());
        assertEquals(resources.getStringArray(R.array.menu_category)[0], header.getText().toString());
        assertFalse(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.category).isShown());
        assertNotEquals(resources.getColor(R.color.colorPrimaryDark), rowTitle(rows, 0).getCurrentTextColor());

        // back closes the open drawer first, then leaves
        app.activity().onBackPressed();
        app.idle(500);
        assertFalse(drawer(app).isDrawerOpen(rows));
        assertFalse(app.activity().isFinishing());
        app.activity().onBackPressed();
        assertTrue(app.activity().isFinishing());
    }

    @Test
    public void closesWhenThePermissionsAreDenied() {
        AppDriver app = AppDriver.start();
        ShadowActivity.PermissionsRequest request = shadowOf(app.activity()).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        app.activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertTrue(app.activity().isFinishing());
    }

    @Test
    public void searchOpensTheChosenSection() {
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);

        chooseSearchResult(app, "g", titles[32]);
        assertEquals(titles[32], app.title());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        chooseSearchResult(app, "g", titles[32]);
        assertEquals(resources.getString(R.string.search_current), ShadowToast.getTextOfLatestToast());
        assertEquals(titles[32], app.title());

        app.pressToolbarItem(R.id.action_search).idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void setAsDefaultIsTheSectionOfTheNextStart() {
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(29).idle(1000);
        app.pressToolbarItem(R.id.action_set_as_default);

        app = AppDriver.start().idle(1000);
        assertEquals(titles[29], app.title());
        assertTrue(app.screenTexts().contains(resources.getString(R.string.hash_sha1)));
    }

    @Test
    public void bannerButtonsOpenTheUnlockDialogAndTheStorePage() {
        AppDriver app = AppDriver.start().allowPermissions();
        for (int start = 2; start <= 4; start++) {
            app = AppDriver.start();
            assertFalse(banner(app, R.id.ltBottomBuy) || banner(app, R.id.ltBottomRate));
        }

        // the 5th start offers the unlock; its button opens Settings with the unlock dialog
        app = AppDriver.start();
        assertTrue(banner(app, R.id.ltBottomBuy));
        assertFalse(banner(app, R.id.ltBottomRate));
        app.activity().findViewById(R.id.ltBottomCntBuy).performClick();
        app.idle(500);
        assertFalse(banner(app, R.id.ltBottomBuy));
        app.openStartedActivity().idle(300);
        assertEquals(resources.getString(R.string.unlock_title), app.dialogTexts().get(0));

        // the 6th, the 5th counted for rating, asks for a rating; its button opens the store page
        app = AppDriver.start();
        assertTrue(banner(app, R.id.ltBottomRate));
        assertFalse(banner(app, R.id.ltBottomBuy));
        app.activity().findViewById(R.id.ltBottomCntRate).performClick();
        assertEquals("market://details?id=" + app.activity().getPackageName(),
                shadowOf(app.activity()).getNextStartedActivity().getDataString());
        app.idle(500);
        assertFalse(banner(app, R.id.ltBottomRate));
    }

    @Test
    public void closedBannersStayAway() {
        AppDriver app = AppDriver.start().allowPermissions();
        for (int start = 2; start <= 5; start++) {
            app = AppDriver.start();
        }
        app.activity().findViewById(R.id.imgCloseBuy).performClick();
        app.idle(500);
        assertFalse(banner(app, R.id.ltBottomBuy));
        app = AppDriver.start();
        app.activity().findViewById(R.id.imgCloseRate).performClick();
        app.idle(500);
        assertFalse(banner(app, R.id.ltBottomRate));

        // the 10th start would offer the unlock, the 11th ask for a rating
        for (int start = 7; start <= 11; start++) {
            app = AppDriver.start();
            assertFalse(banner(app, R.id.ltBottomBuy) || banner(app, R.id.ltBottomRate));
        }
    }

    @Test
    public void noPromoFromItsHiddenServer() {
        AppDriver.start().allowPermissions().idle(1000);
        AppDriver.start().idle(300);
        // the third start asks the promo server, whose address is hidden; a promo would show 2 s later
        AppDriver app = AppDriver.start().idle(3000);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(titles[0], app.title());
    }

    @Test
    public void backInTheFileViewerGoesUpAFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), "Music");
        assertTrue(folder.mkdirs());
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(26).idle(1000);
        String root = Environment.getExternalStorageDirectory().getPath();
        assertTrue(app.screenTexts().contains(root));

        RecyclerView files = AppDriver.find(app.activity().findViewById(R.id.content_frame), RecyclerView.class);
        for (int i = 0; i < files.getChildCount(); i++) {
            if (((TextView) files.getChildAt(i).findViewById(R.id.name)).getText().toString().equals("Music")) {
                files.getChildAt(i).findViewById(R.id.layout).performClick();
            }
        }
        app.idle(300);
        assertTrue(app.screenTexts().contains(folder.getPath()));

        app.activity().onBackPressed();
        app.idle(300);
        assertTrue(app.screenTexts().contains(root));
        assertFalse(app.activity().isFinishing());
        app.activity().onBackPressed();
        assertTrue(app.activity().isFinishing());
    }

    private static DrawerLayout drawer(AppDriver app) {
        return app.activity().findViewById(R.id.ltDrawer);
    }

    private static RecyclerView drawerRows(AppDriver app) {
        DrawerLayout drawer = drawer(app);
        return (RecyclerView) drawer.getChildAt(drawer.getChildCount() - 1);
    }

    private static TextView rowTitle(RecyclerView rows, int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title);
    }

    private static boolean banner(AppDriver app, int id) {
        return app.activity().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Opens the search dialog, types the text and taps the suggestion; a device shows the dialog's
     * window visible and focused, Robolectric does not: done here, so the suggestions drop down.
     */
    private static void chooseSearchResult(AppDriver app, String text, String suggestion) {
        app.pressToolbarItem(R.id.action_search).idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Object viewRoot = ReflectionHelpers.callInstanceMethod(dialog.getWindow().getDecorView(), "getViewRootImpl");
        ReflectionHelpers.callInstanceMethod(viewRoot, "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        ((ShadowViewRootImpl) Shadow.extract(viewRoot)).callWindowFocusChanged(true);
        app.idle(100);
        CustomAutoCompleteTextView field = dialog.findViewById(R.id.searchFilter);
        field.requestFocus();
        field.setText(text);
        app.idle(300);
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row).getText().toString().equals(suggestion)) {
                list.performItemClick(row, i, i);
                break;
            }
        }
        app.idle(1000);
    }
}
