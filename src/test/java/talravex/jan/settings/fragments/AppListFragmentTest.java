package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
public class AppListFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * An APK that holds the build's own binary manifest (from resources.ap_, which aapt compiled
     * from src/main/AndroidManifest.xml), installed as the launchable app "Notes".
     */
    static File installNotesApp(File dir) throws Exception {
        Properties config = new Properties();
        try (InputStream in = AppListFragmentTest.class.getClassLoader()
                .getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        return installNotesApp(dir, config.getProperty("android_resource_apk"));
    }

    /** The framework's resources, whose manifest is large (the build links against them too, see pom.xml) */
    static final String FRAMEWORK_APK = "/usr/share/android-framework-res/framework-res.apk";

    /** The app "Notes" with the binary manifest of the APK at manifestApk */
    static File installNotesApp(File dir, String manifestApk) throws Exception {
        File apk = new File(dir, "notes.apk");
        try (ZipFile resources = new ZipFile(manifestApk);
             InputStream manifest = resources.getInputStream(resources.getEntry("AndroidManifest.xml"));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            byte[] buffer = new byte[8192];
            for (int n; (n = manifest.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }

        ApplicationInfo app = new ApplicationInfo();
        app.packageName = "com.example.notes";
        app.nonLocalizedLabel = "Notes";
        app.sourceDir = apk.getPath();
        app.publicSourceDir = apk.getPath();
        app.dataDir = "/data/data/com.example.notes";
        PackageInfo info = new PackageInfo();
        info.packageName = app.packageName;
        info.versionName = "2.5";
        info.applicationInfo = app;
        android.content.pm.ResolveInfo launcher = new android.content.pm.ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = app.packageName;
        launcher.activityInfo.name = "com.example.notes.Main";
        launcher.activityInfo.applicationInfo = app;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).installPackage(info);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(main, launcher);
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(main).setPackage(app.packageName), launcher);
        return apk;
    }

    /** Taps the list row of the app named name, then row action of the actions dialog */
    static void tapAppAction(AppDriver app, String name, int action) {
        RecyclerView rows = AppDriver.find(app.activity().findViewById(R.id.content_frame), RecyclerView.class);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView nameView = rows.getChildAt(i).findViewById(R.id.name);
            if (nameView.getText().toString().equals(name)) {
                rows.getChildAt(i).performClick();
            }
        }
        ListView actions = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        actions.performItemClick(actions.getAdapter().getView(action, null, actions), action, action);
        app.idle(1000);
    }

    private static String highlight() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.txtDescHighlight)).getText().toString();
    }

    @Test
    public void listsTheAppsWithTheirTotalsAndActsOnOne() throws Exception {
        File apk = installNotesApp(folder.getRoot());
        // Notes has a second launcher activity; its size counts once
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ResolveInfo second = new ResolveInfo();
        second.activityInfo = new ActivityInfo();
        second.activityInfo.packageName = "com.example.notes";
        second.activityInfo.name = "com.example.notes.Search";
        second.activityInfo.applicationInfo = pm.getApplicationInfo("com.example.notes", 0);
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), second);
        long own = new File(pm.getApplicationInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).publicSourceDir).length();
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(20).idle(1000);

        TextView totalText = app.activity().findViewById(R.id.txtTotal);
        String total = totalText.getText().toString();
        assertEquals("Total: 2 apps (" + new AppListFragment().formatSize(apk.length() + own, true) + ")", total);
        assertTrue(app.screenTexts().toString(), app.screenTexts().contains("Notes"));
        assertTrue(app.screenTexts().contains("com.example.notes"));
        assertTrue(app.screenTexts().contains("2.5"));
        String smallest = ((TextView) app.activity().findViewById(R.id.txtSmallest)).getText().toString();
        assertTrue(smallest, smallest.startsWith("Smallest: Notes ("));

        // App settings; coming back from them reloads the list, with the same totals
        tapAppAction(app, "Notes", 6);
        Intent settings = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals("package:com.example.notes", settings.getDataString());
        shadowOf(app.activity()).receiveResult(settings, Activity.RESULT_OK, null);
        app.idle(1000);
        assertEquals(total, totalText.getText().toString());

        // Details
        tapAppAction(app, "Notes", 0);
        assertTrue(highlight(), highlight().contains("Source directory: " + apk.getPath()));

        // Copy the APK to the storage; send it, and the sent copy is removed when the chooser returns
        tapAppAction(app, "Notes", 3);
        File copy = new File(Environment.getExternalStorageDirectory(), "Device Settings/notes.apk");
        assertEquals(apk.length(), copy.length());
        assertEquals(app.activity().getString(R.string.manifest_copy_success), ShadowToast.getTextOfLatestToast());
        assertTrue(copy.delete());
        tapAppAction(app, "Notes", 4);
        Intent chooser = shadowOf(app.activity()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(copy.getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(apk.length(), copy.length());
        shadowOf(app.activity()).receiveResult(chooser, Activity.RESULT_OK, null);
        assertFalse(copy.exists());

        // Store page, uninstall, launch
        tapAppAction(app, "Notes", 7);
        assertEquals("market://details?id=com.example.notes", shadowOf(app.activity()).getNextStartedActivity().getDataString());
        tapAppAction(app, "Notes", 8);
        Intent uninstall = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.notes", uninstall.getDataString());
        tapAppAction(app, "Notes", 9);
        assertEquals("com.example.notes.Main", shadowOf(app.activity()).getNextStartedActivity().getComponent().getClassName());

        // MD5 of the APK; once the file is gone, the code's own "not available"
        tapAppAction(app, "Notes", 5);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk.toPath()));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), highlight());
        assertTrue(apk.delete());
        tapAppAction(app, "Notes", 5);
        assertEquals(app.activity().getString(R.string.unsupported_short_2), highlight());

        // Search
        ((TextView) app.activity().findViewById(R.id.searchEdit)).setText("notes");
        app.idle(500);
        assertTrue(app.screenTexts().contains("Notes"));
        assertFalse(app.screenTexts().contains(app.activity().getString(R.string.app_name)));
    }
}
