package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class AppPermissionFragmentTest {

    /** The row of the app with the label */
    private static View row(AppDriver app, String label) {
        RecyclerView rows = app.activity().findViewById(R.id.recyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText().toString().equals(label)) {
                return rows.getChildAt(i).findViewById(R.id.layout);
            }
        }
        return null;
    }

    @Test
    public void listsTheAppsWithTheirPermissionsFiltersThemAndShowsOrCopiesOne() {
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        notes.requestedPermissions = new String[]{"android.permission.CAMERA", "com.example.notes.permission.SYNC_NOTES"};
        PermissionInfo sync = new PermissionInfo();
        sync.name = "com.example.notes.permission.SYNC_NOTES";
        notes.permissions = new PermissionInfo[]{sync};
        shadowOf(app.activity().getPackageManager()).installPackage(notes);

        app.tapDrawerRow(35).idle(1000);
        String appLabel = app.activity().getString(R.string.app_name);
        assertTrue(app.screenTexts().contains("Notes"));
        assertTrue(app.screenTexts().contains("android.permission.CAMERA, com.example.notes.permission.SYNC_NOTES"));
        assertTrue(app.screenTexts().contains(appLabel));

        ((TextView) app.activity().findViewById(R.id.searchEdit)).setText("sync_notes");
        assertTrue(app.idleUntil(() -> !app.screenTexts().contains(appLabel)));
        assertTrue(app.screenTexts().contains("Notes"));

        row(app, "Notes").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notes", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        String details = ((TextView) dialog.findViewById(R.id.txtDescHighlight)).getText().toString();
        assertEquals(details, "com.example.notes\n\n"
                + app.activity().getString(R.string.permission_req_short) + "\nandroid.permission.CAMERA\ncom.example.notes.permission.SYNC_NOTES\n\n"
                + app.activity().getString(R.string.permission_decl_short) + "\ncom.example.notes.permission.SYNC_NOTES", details);
        dialog.findViewById(R.id.btnCancel).performClick();

        row(app, "Notes").performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app.activity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Notes\ncom.example.notes\n"
                        + app.activity().getString(R.string.permission_req_short) + ":\nandroid.permission.CAMERA\ncom.example.notes.permission.SYNC_NOTES\n"
                        + app.activity().getString(R.string.permission_decl_short) + ":\ncom.example.notes.permission.SYNC_NOTES",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(dialog.isShowing());
    }
}
