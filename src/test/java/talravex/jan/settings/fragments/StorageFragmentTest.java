package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp", shadows = StorageFragmentTest.DeviceSystemFolder.class)
public class StorageFragmentTest {

    @Rule
    public TemporaryFolder folders = new TemporaryFolder();

    private final Resources resources = RuntimeEnvironment.getApplication().getResources();

    /** The device's system folder: 3 folders, 4 files, an app among them */
    private void writeSystemFolder() throws IOException {
        DeviceSystemFolder.root = folders.newFolder("system");
        write(DeviceSystemFolder.root, "app/Mail.apk", 3000);
        write(DeviceSystemFolder.root, "fonts/Sans.ttf", 500);
        write(DeviceSystemFolder.root, "build.prop", 20);
        write(DeviceSystemFolder.root, "bin/sh", 700);
        // 4 GiB, 1 GiB of it free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1048576, 262144, 262144);
    }

    private AppDriver openStorage() {
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(14).idle(1000);
        assertEquals(resources.getStringArray(R.array.menu_title)[14], app.title());
        return app;
    }

    @Test
    public void showsTheUsageAndTheBytesOfEachKindOfFile() throws IOException {
        writeSystemFolder();
        File external = folders.newFolder("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 2 GiB, 1.5 GiB of it free
        ShadowStatFs.registerStats(external, 524288, 393216, 393216);
        // A picture of just over 1 GiB in two files, a song, a note
        write(external, "DCIM/Camera/big.png", 1L << 30);
        write(external, "DCIM/small.jpg", 60);
        write(external, "Music/song.mp3", 2048);
        write(external, "notes.txt", 100);

        AppDriver app = openStorage();
        List<String> texts = app.screenTexts();
        assertTrue(texts.contains("Internal: 3/4 GB (3 folders, 4 files)"));
        assertTrue(texts.contains("External: 512/2 GB (3 folders, 4 files)"));
        assertTrue(texts.contains("75%"));
        assertTrue(texts.contains("25%"));
        int images = texts.indexOf("Images");
        assertEquals(List.of("Images", "1", "GB", "Videos", "0", "B", "Sounds", "2", "kB", "Documents", "0", "B",
                "Apps", "3", "kB", "Texts", "100", "B", "Other", "520", "B"), texts.subList(images, images + 21));

        ((RecyclerView) app.activity().findViewById(R.id.recyclerView)).scrollToPosition(3);
        app.idle(100);
        app.tap("Root").idle(100);
        assertTrue(String.join("\n", app.dialogTexts()).contains(
                resources.getString(R.string.storage_dir_path) + ": " + DeviceSystemFolder.root.getPath()));
        app.tap(resources.getString(R.string.dialog_cancel));
        app.longPress("Root");
        assertTrue(app.clipboardText().contains(resources.getString(R.string.storage_dir_path) + ": " + DeviceSystemFolder.root.getPath()));
    }

    @Test
    public void withoutExternalStorageTheInternalStorageIsShown() throws IOException {
        writeSystemFolder();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);

        List<String> texts = openStorage().screenTexts();
        assertTrue(texts.contains("Internal: 3/4 GB (3 folders, 4 files)"));
        assertTrue(texts.contains("External: 0/0 B (0 folders, 0 files)"));
        assertTrue(texts.contains("75%"));
        assertTrue(texts.contains("0%"));
    }

    private static void write(File folder, String path, long length) throws IOException {
        File file = new File(folder, path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile content = new RandomAccessFile(file, "rw")) {
            content.setLength(length);
        }
    }

    /**
     * The device's system folder (Environment.getRootDirectory): the one the test writes, once
     * written (Robolectric's start reads the platform's default before).
     */
    @Implements(Environment.class)
    public static class DeviceSystemFolder extends ShadowEnvironment {

        static File root;

        @Implementation
        protected static File getRootDirectory() {
            return root != null ? root : new File("/system");
        }
    }
}
