package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;
import talravex.jan.settings.service.LogProcessorService;

/**
 * The Log section shows the app's own log as the stand-in logcat (stubs/logcat) prints it from the
 * records the test writes with android.util.Log.
 */
@RunWith(RobolectricTestRunner.class)
public class LogFragmentTest {

    /** The services the fragment was bound to; a device ends them with the app */
    private final List<ServiceController<LogProcessorService>> services = new ArrayList<>();

    /**
     * Robolectric binds no service by itself: the fragment's next bindService reaches a new
     * instance of the app's own service, as on a device.
     */
    private ServiceController<LogProcessorService> bindLogService() {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(application, LogProcessorService.class);
        ServiceController<LogProcessorService> service = Robolectric.buildService(LogProcessorService.class, intent).create();
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, LogProcessorService.class),
                service.get().onBind(intent));
        services.add(service);
        return service;
    }

    /** Its only client gone, a device ends the service (Robolectric does not) and makes a new one for the next */
    private ServiceController<LogProcessorService> unbound(ServiceController<LogProcessorService> service) {
        service.destroy();
        return bindLogService();
    }

    @After
    public void endServices() {
        for (ServiceController<LogProcessorService> service : services) {
            service.destroy();
        }
    }

    private static AppDriver openLog() {
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        return app.tapDrawerRow(32).idle(1000);
    }

    /** The line containing text among those shown with the list scrolled to its end, or null */
    private static TextView lineAtEnd(AppDriver app, String text) {
        RecyclerView lines = app.activity().findViewById(R.id.recyclerView);
        lines.scrollToPosition(lines.getAdapter().getItemCount() - 1);
        app.idle(50);
        for (int i = 0; i < lines.getChildCount(); i++) {
            TextView line = lines.getChildAt(i).findViewById(R.id.log_line);
            if (line.getText().toString().contains(text)) {
                return line;
            }
        }
        return null;
    }

    private static boolean arrives(AppDriver app, String text) {
        return app.idleUntil(() -> lineAtEnd(app, text) != null);
    }

    /** The number of lines of the whole list, scrolled through, that contain text */
    private static int count(AppDriver app, String text) {
        RecyclerView lines = app.activity().findViewById(R.id.recyclerView);
        int count = 0;
        for (int i = 0; i < lines.getAdapter().getItemCount(); i++) {
            lines.scrollToPosition(i);
            app.idle(50);
            if (((TextView) lines.findViewHolderForAdapterPosition(i).itemView).getText().toString().contains(text)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void showsTheLogColouredByLevelFiltersItByLevelAndBufferAndShowsOrCopiesALine() {
        bindLogService();
        AppDriver app = openLog();
        Log.e("LogTest", "disk full");
        Log.w("LogTest", "battery low");

        assertTrue(arrives(app, "disk full"));
        TextView error = lineAtEnd(app, "disk full");
        assertTrue(error.getText().toString(), error.getText().toString().matches("E/LogTest \\( *\\d+\\): disk full"));
        ForegroundColorSpan[] colour = ((Spanned) error.getText()).getSpans(0, 1, ForegroundColorSpan.class);
        assertEquals(0xFFC62828, colour[0].getForegroundColor());
        assertTrue(arrives(app, "battery low"));

        Spinner level = app.activity().findViewById(R.id.spinnerType);
        level.setSelection(1); // Error
        assertTrue(arrives(app, "disk full"));
        assertNull(lineAtEnd(app, "battery low"));
        level.setSelection(5); // All
        assertTrue(arrives(app, "battery low"));

        // The app's own records are in the main buffer only
        Spinner buffer = app.activity().findViewById(R.id.spinnerBuffer);
        buffer.setSelection(1); // system
        app.idle(500);
        assertNull(lineAtEnd(app, "disk full"));
        buffer.setSelection(0); // main
        assertTrue(arrives(app, "disk full"));

        error = lineAtEnd(app, "disk full");
        error.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(error.getText().toString(), ((TextView) dialog.findViewById(R.id.txtDescHighlight)).getText().toString());
        error.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app.activity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(error.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theButtonStopsAndStartsTheLogAndItGoesOnWhenTheUserComesBack() throws InterruptedException {
        ServiceController<LogProcessorService> service = bindLogService();
        AppDriver app = openLog();
        Log.i("LogTest", "before stopping");
        assertTrue(arrives(app, "before stopping"));

        app.activity().findViewById(R.id.fabBtn).performClick();
        service = unbound(service);
        Log.i("LogTest", "while stopped");
        for (int i = 0; i < 20; i++) {
            app.idle(50);
            Thread.sleep(50);
        }
        assertNull(lineAtEnd(app, "while stopped"));
        app.activity().findViewById(R.id.fabBtn).performClick();
        assertTrue(arrives(app, "while stopped"));
        Log.i("LogTest", "after starting");
        assertTrue(arrives(app, "after starting"));
        assertEquals(1, count(app, "after starting"));
        assertEquals(1, count(app, "before stopping"));

        app.leave();
        unbound(service);
        app.comeBack();
        Log.i("LogTest", "after coming back");
        assertTrue(arrives(app, "after coming back"));
        assertEquals(1, count(app, "before stopping"));
    }

    @Test
    public void savesTheLinesThatMatchTheTextFilterToAFile() throws Exception {
        bindLogService();
        AppDriver app = openLog();
        Log.w("LogTest", "battery low");
        Log.e("LogTest", "disk full");
        assertTrue(arrives(app, "disk full"));

        ((TextView) app.activity().findViewById(R.id.searchEdit)).setText("battery");
        app.activity().findViewById(R.id.imgSearch).performClick();
        assertTrue(arrives(app, "battery low"));
        assertNull(lineAtEnd(app, "disk full"));

        app.activity().findViewById(R.id.fabBtnSave).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.edittxtText)).setText("battery.txt");
        dialog.findViewById(R.id.btnOk).performClick();
        app.idle(500);

        assertEquals(app.activity().getString(R.string.log_error_4) + app.activity().getString(R.string.log_error_4_2) + ": battery.txt",
                ShadowToast.getTextOfLatestToast());
        File file = new File(new File(Environment.getExternalStorageDirectory(), app.activity().getString(R.string.app_name)), "battery.txt");
        String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("battery low"));
        assertFalse(saved, saved.contains("disk full"));
    }
}
