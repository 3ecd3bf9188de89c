package talravex.jan.settings.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import logcat.Logcat;
import talravex.jan.settings.R;

/**
 * Bound service behind LogProcessor. It runs "logcat -v brief" on the chosen buffer, keeps the
 * lines and posts each one to the handler given to setHandler (what 3, obj the line). On saveLog() it
 * saves the kept lines that contain the filter to <external storage>/<app_name>/<file name> and
 * posts what 5 with "saved" or "error". Where logcat can't be run, the reason is posted as an
 * error line.
 */
public class LogProcessorService extends Service {

    /**
     * The buffers setBuffer accepts (any case); other text, such as a level name, is ignored.
     */
    private static final List<String> BUFFERS = Arrays.asList("main", "system", "radio", "events", "crash", "all");
    /**
     * setLevel(i) shows priority LEVELS.charAt(i) and above; 0 shows every line.
     */
    private static final String LEVELS = "VDIWEF";

    private static Handler handler;

    private final ArrayDeque<String> lines = new ArrayDeque<>();
    private int bufferSize = 10000;
    private String buffer = "main";
    private char level = 'V';
    private volatile Process process;

    public static void setHandler(Handler logHandler) {
        handler = logHandler;
    }

    private final LogProcessor.Stub binder = new LogProcessor.Stub() {
        @Override
        public void setBuffer(String bufferName) {
            String name = String.valueOf(bufferName).toLowerCase(Locale.ROOT);
            if (BUFFERS.contains(name)) {
                buffer = name;
                start();
            }
        }

        @Override
        public void setLevel(int i) {
            level = LEVELS.charAt(i);
            start();
        }

        @Override
        public void setBufferSize(int i) {
            bufferSize = i;
        }

        @Override
        public void stop() {
            stopLogcat();
        }

        @Override
        public void saveLog(String fileName, String filter) {
            save(fileName, filter);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopLogcat();
        super.onDestroy();
    }

    /**
     * (Re)starts logcat; it prints the buffer so far, then each new line.
     */
    private synchronized void start() {
        stopLogcat();
        synchronized (lines) {
            lines.clear();
        }
        try {
            final Process p = Logcat.exec("-v", "brief", "-b", buffer, "*:" + level);
            process = p;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    read(p);
                }
            }).start();
        } catch (IOException e) {
            post(3, "E/LogProcessorService: " + e.getMessage());
        }
    }

    private synchronized void stopLogcat() {
        if (process != null) {
            process.destroy();
            process = null;
        }
    }

    private void read(Process p) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            String line;
            // Lines of a process that was stopped or replaced are dropped.
            while ((line = reader.readLine()) != null && p == process) {
                synchronized (lines) {
                    lines.add(line);
                    if (lines.size() > bufferSize) {
                        lines.removeFirst();
                    }
                }
                post(3, line);
            }
        } catch (IOException e) {
            // the stream ends when logcat is stopped
        }
    }

    private void save(String fileName, String filter) {
        String text = filter.toLowerCase();
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
            dir.mkdirs();
            try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName)))) {
                synchronized (lines) {
                    for (String line : lines) {
                        if (line.toLowerCase().contains(text)) {
                            out.write(line + "\n");
                        }
                    }
                }
            }
            post(5, "saved");
        } catch (IOException e) {
            post(5, "error");
        }
    }

    private static void post(int what, String text) {
        Handler h = handler;
        if (h != null) {
            h.obtainMessage(what, text).sendToTarget();
        }
    }
}
