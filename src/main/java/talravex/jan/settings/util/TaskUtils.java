package talravex.jan.settings.util;

import android.os.AsyncTask;

public class TaskUtils {

    /**
     * Cancels a task that is still pending or running, interrupting its background work. A null
     * or finished task is left alone.
     */
    public static void cancelTask(AsyncTask<?, ?, ?> task) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }
}
