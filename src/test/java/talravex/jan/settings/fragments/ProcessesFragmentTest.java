package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.res.Resources;
import android.os.Debug;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDebug;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp", shadows = {ProcessesFragmentTest.DeviceProcesses.class, ProcessesFragmentTest.DeviceNativeHeap.class})
public class ProcessesFragmentTest {

    private static final int MAIL_PID = 4242;

    /** Memory of each process read (one pid a call), as a device's system answers */
    static volatile int memoryReads;

    private final Resources resources = RuntimeEnvironment.getApplication().getResources();

    private AppDriver openProcesses() {
        memoryReads = 0;
        ShadowProcess.clearKilledProcesses();
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(11).idle(1000);
        assertEquals(resources.getStringArray(R.array.menu_title)[11], app.title());
        return app;
    }

    @Test
    public void listsTheProcessesWithTheirMemoryInKilobytesAndKillsThem() {
        AppDriver app = openProcesses();
        String appName = resources.getString(R.string.app_name);
        String unknownApp = resources.getString(R.string.unsupported_short);

        List<String> texts = app.screenTexts();
        assertTrue(texts.contains("Native heap free: 16 of 64 MB"));
        assertTrue(texts.contains("Processes: 2"));
        assertTrue(texts.contains("PSS: 307200 kB"));
        assertTrue(texts.contains("Private dirty: 122880 kB"));
        assertTrue(texts.contains("Shared dirty: 61440 kB"));
        int mailRow = texts.indexOf("com.example.mail");
        int appRow = texts.indexOf("talravex.jan.settings");
        assertEquals(unknownApp, texts.get(mailRow - 1));
        assertEquals("PSS: 102400 kB", texts.get(mailRow + 1));
        assertEquals(appName, texts.get(appRow - 1));
        assertEquals("PSS: 204800 kB", texts.get(appRow + 1));

        app.tap("com.example.mail").idle(100);
        assertTrue(app.dialogTexts().contains(unknownApp + "\ncom.example.mail"));
        app.tap(resources.getString(R.string.dialog_cancel));
        app.longPress("talravex.jan.settings");
        assertEquals(appName + "\ntalravex.jan.settings", app.clipboardText());

        // The kill icon of the mail row
        RecyclerView rows = app.activity().findViewById(R.id.recyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.packageTxt)).getText().toString().equals("com.example.mail")) {
                row.findViewById(R.id.imgKill).performClick();
            }
        }
        app.idle(100);
        assertTrue(ShadowProcess.wasKilled(MAIL_PID));
        assertFalse(app.screenTexts().contains("com.example.mail"));

        // Kill background processes spares this app
        ShadowProcess.clearKilledProcesses();
        app.tap(resources.getString(R.string.memory_kill)).idle(3100);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(app.screenTexts().contains("talravex.jan.settings"));
    }

    @Test
    public void refreshesEveryThreeSecondsUntilStopped() {
        AppDriver app = openProcesses();
        assertEquals(1, memoryReads / 2);
        app.idle(1500);
        assertEquals(1, memoryReads / 2);
        app.idle(1000);
        assertEquals(2, memoryReads / 2);

        app.tap(resources.getString(R.string.memory_stop)).idle(100);
        assertTrue(app.screenTexts().contains(resources.getString(R.string.memory_start)));
        app.idle(7000);
        assertEquals(2, memoryReads / 2);

        app.tap(resources.getString(R.string.memory_start)).idle(100);
        assertEquals(3, memoryReads / 2);
        app.idle(3000);
        assertEquals(4, memoryReads / 2);
    }

    /**
     * A device lists its running processes (a killed one is gone) and reports the memory of each;
     * Robolectric reports none. Here: this app, using 200 MB, and a mail app's process, 100 MB.
     */
    @Implements(ActivityManager.class)
    public static class DeviceProcesses extends ShadowActivityManager {

        @Implementation
        protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
            List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
            processes.add(new ActivityManager.RunningAppProcessInfo("talravex.jan.settings", Process.myPid(), null));
            if (!ShadowProcess.wasKilled(MAIL_PID)) {
                processes.add(new ActivityManager.RunningAppProcessInfo("com.example.mail", MAIL_PID, null));
            }
            return processes;
        }

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            memoryReads++;
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                int megabytes = pids[i] == MAIL_PID ? 100 : 200;
                infos[i] = new Debug.MemoryInfo();
                infos[i].otherPss = megabytes * 1024;
                infos[i].otherPrivateDirty = megabytes * 1024 * 2 / 5;
                infos[i].otherSharedDirty = megabytes * 1024 / 5;
            }
            return infos;
        }
    }

    /**
     * A device's native heap is at least as large as what it has allocated; Robolectric gives the
     * heap size 0 and the JVM's use as allocated. Here 48 of 64 MB are allocated.
     */
    @Implements(Debug.class)
    public static class DeviceNativeHeap extends ShadowDebug {

        @Implementation
        protected static long getNativeHeapSize() {
            return 64L * 1024 * 1024;
        }

        @Implementation
        protected static long getNativeHeapAllocatedSize() {
            return 48L * 1024 * 1024;
        }
    }
}
