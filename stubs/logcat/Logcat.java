/*
 * Stand-in for the device's logcat program (/system/bin/logcat), which LogProcessorService runs;
 * this machine has none. Started as "logcat -v brief -b <buffer> *:<level>", it prints the log
 * records of the app's process that pass the level, then each new one, until destroyed. An app's
 * android.util.Log records go to the main buffer, so "-b main" and "-b all" show them and the
 * other buffers show none. Under Robolectric, where this build runs the app, those records are
 * kept by Robolectric's ShadowLog; without it (on a device) exec starts the device's own logcat.
 */
package logcat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;
import java.util.List;

public class Logcat extends Process {

    private static final String LEVELS = "VDIWEF";

    private final PipedInputStream output = new PipedInputStream(64 * 1024);
    private volatile boolean running = true;

    /** Starts logcat with the given arguments; its output is the process's input stream. */
    public static Process exec(String... args) throws IOException {
        try {
            Class.forName("org.robolectric.shadows.ShadowLog");
        } catch (ClassNotFoundException e) {
            String[] command = new String[args.length + 1];
            command[0] = "logcat";
            System.arraycopy(args, 0, command, 1, args.length);
            return Runtime.getRuntime().exec(command);
        }
        return new Logcat(Arrays.asList(args));
    }

    private Logcat(List<String> args) throws IOException {
        String buffer = args.contains("-b") ? args.get(args.indexOf("-b") + 1) : "main";
        final boolean mainBuffer = buffer.equals("main") || buffer.equals("all");
        int level = 0;
        for (String arg : args) {
            if (arg.startsWith("*:")) level = LEVELS.indexOf(arg.charAt(2));
        }
        final int minPriority = level + 2;
        final PipedOutputStream pipe = new PipedOutputStream(output);
        Thread printer = new Thread(new Runnable() {
            @Override
            public void run() {
                int printed = 0;
                try {
                    while (running) {
                        List<?> records = mainBuffer ? records() : Arrays.asList();
                        for (; printed < records.size(); printed++) {
                            String line = brief(records.get(printed), minPriority);
                            if (line != null) pipe.write(line.getBytes("UTF-8"));
                        }
                        pipe.flush();
                        Thread.sleep(50);
                    }
                } catch (Exception e) {
                    // destroyed, or the reader went away
                } finally {
                    try {
                        pipe.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
        printer.setDaemon(true);
        printer.start();
    }

    private static List<?> records() throws ReflectiveOperationException {
        return (List<?>) Class.forName("org.robolectric.shadows.ShadowLog").getMethod("getLogs").invoke(null);
    }

    /** The record's lines in brief format, "P/tag     ( pid): message", or null below the level */
    private static String brief(Object record, int minPriority) throws ReflectiveOperationException {
        int priority = record.getClass().getField("type").getInt(record);
        if (priority < minPriority) return null;
        String prefix = String.format("%c/%-8s(%5d): ", LEVELS.charAt(Math.min(priority, 7) - 2),
                record.getClass().getField("tag").get(record), android.os.Process.myPid());
        StringBuilder lines = new StringBuilder();
        for (String message : String.valueOf(record.getClass().getField("msg").get(record)).split("\n")) {
            lines.append(prefix).append(message).append('\n');
        }
        return lines.toString();
    }

    @Override
    public InputStream getInputStream() {
        return output;
    }

    @Override
    public OutputStream getOutputStream() {
        return OutputStream.nullOutputStream();
    }

    @Override
    public InputStream getErrorStream() {
        return InputStream.nullInputStream();
    }

    @Override
    public int waitFor() throws InterruptedException {
        while (running) Thread.sleep(50);
        return 0;
    }

    @Override
    public int exitValue() {
        if (running) throw new IllegalThreadStateException("logcat is running");
        return 0;
    }

    @Override
    public void destroy() {
        running = false;
    }
}
