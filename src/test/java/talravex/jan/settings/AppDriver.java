package talravex.jan.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.drm.DrmManagerClient;
import android.drm.DrmSupportInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric as its host does: launches the manifest's launcher activity (the
 * application is the manifest's App), answers the permission request Allow, taps drawer rows and
 * reads the screen. Used by the Start command and by the tests that act through the running app.
 */
public class AppDriver {

    /** The longest real time idle() waits for the app's AsyncTasks to finish their background work */
    private static final long BACKGROUND_WAIT_MS = 5000;

    private final AtomicInteger backgroundTasks = new AtomicInteger();
    /** What a background task threw: on a device it ends the app; idle() throws it on the main thread */
    private final AtomicReference<Throwable> backgroundCrash = new AtomicReference<>();
    private final ExecutorService backgroundThreads = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        return thread;
    });
    private Activity activity;
    private ActivityController<? extends Activity> controller;
    /** The application of the last launch: a new one is a new install, see launch() */
    private static Context installedApp;

    /** Launches the launcher activity of the manifest and shows it (create, start, resume, visible). */
    public static AppDriver start() {
        return new AppDriver().launch();
    }

    @SuppressWarnings("unchecked")
    private AppDriver launch() {
        // AsyncTasks keep running on background threads; counted, so idle() can wait for them.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            backgroundTasks.incrementAndGet();
            backgroundThreads.execute(() -> {
                try {
                    task.run();
                } catch (Throwable crash) {
                    backgroundCrash.compareAndSet(null, crash);
                } finally {
                    backgroundTasks.decrementAndGet();
                }
            });
        });
        Context context = RuntimeEnvironment.getApplication();
        if (context != installedApp) {
            // Each test is a new install, but App keeps its preferences in a static field, which
            // outlives a test in Robolectric's class loader: drop the last test's, as a new process does.
            ReflectionHelpers.setStaticField(App.class, "preferences", null);
            installedApp = context;
        }
        listSystemFeatures(context.getPackageManager());
        nameNetworks((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        try {
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            controller = Robolectric.buildActivity(launcher, launch).setup();
            activity = controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /**
     * Robolectric answers hasSystemFeature but lists no feature (null), where a device lists the
     * features it has: list those it answers true for.
     */
    private static void listSystemFeatures(PackageManager packageManager) {
        for (Field field : PackageManager.class.getFields()) {
            try {
                if (field.getName().startsWith("FEATURE_") && packageManager.hasSystemFeature((String) field.get(null))) {
                    FeatureInfo feature = new FeatureInfo();
                    feature.name = (String) field.get(null);
                    shadowOf(packageManager).addSystemAvailableFeature(feature);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Robolectric's networks carry no type and subtype names (null), where a device names each
     * ("WIFI", "MOBILE"; the subtype "" where it has none): named as a device names them.
     */
    private static void nameNetworks(ConnectivityManager connectivityManager) {
        for (NetworkInfo network : connectivityManager.getAllNetworkInfo()) {
            if (network.getTypeName() == null) {
                ReflectionHelpers.setField(network, "mTypeName", ConnectivityManager.getNetworkTypeName(network.getType()));
            }
            if (network.getSubtypeName() == null) {
                ReflectionHelpers.setField(network, "mSubtypeName", "");
            }
        }
    }

    public Activity activity() {
        return activity;
    }

    /**
     * Answers the activity's last permission request as a user who taps Allow: the permissions are
     * granted and the activity gets onRequestPermissionsResult with PERMISSION_GRANTED for each.
     */
    public AppDriver allowPermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            throw new IllegalStateException("the app asked for no permission");
        }
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return this;
    }

    /**
     * Opens the drawer with the toolbar's navigation button, scrolls its list to row n and taps
     * that row, as a user does.
     */
    public AppDriver tapDrawerRow(int n) {
        View navigationButton = null;
        Toolbar toolbar = find(content(), Toolbar.class);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                navigationButton = toolbar.getChildAt(i);
            }
        }
        navigationButton.performClick();
        idle(500);

        DrawerLayout drawerLayout = find(content(), DrawerLayout.class);
        RecyclerView rows = null;
        for (int i = 0; i < drawerLayout.getChildCount(); i++) {
            if (isDrawer(drawerLayout.getChildAt(i)) && drawerLayout.isDrawerOpen(drawerLayout.getChildAt(i))) {
                rows = find(drawerLayout.getChildAt(i), RecyclerView.class);
            }
        }
        rows.scrollToPosition(n);
        idle(100);
        clickable(rows.findViewHolderForAdapterPosition(n).itemView).performClick();
        return this;
    }

    /**
     * Lets ms of app time pass on the main looper (posted and delayed work, animations, layout),
     * waiting on the way for AsyncTasks' background work, so their results are shown.
     */
    public AppDriver idle(long ms) {
        long waitUntil = System.currentTimeMillis() + BACKGROUND_WAIT_MS;
        for (long passed = 0; passed < ms; passed += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - passed)));
            computeScroll(activity.getWindow().getDecorView());
            while (backgroundTasks.get() > 0 && System.currentTimeMillis() < waitUntil) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return this;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (backgroundCrash.get() != null) {
                throw new IllegalStateException("a background task crashed the app", backgroundCrash.get());
            }
        }
        return this;
    }

    /**
     * Robolectric does not draw, and drawing is where views move on with a scroll or slide (the
     * drawer's among them) through computeScroll: called here on every view, as each frame does.
     */
    private static void computeScroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                computeScroll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The title of the screen's toolbar */
    public String title() {
        CharSequence title = find(content(), Toolbar.class).getTitle();
        return title == null ? null : title.toString();
    }

    /**
     * The texts of the visible text views of the content view, in layout order, list rows as far
     * as they are laid out; an empty field shows its hint, given in [brackets]. The content of a
     * closed drawer is not on the screen and is left out.
     */
    public List<String> screenTexts() {
        List<String> texts = new ArrayList<>();
        collectTexts(content(), texts);
        return texts;
    }

    private View content() {
        return activity.findViewById(android.R.id.content);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            texts.add("[" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (group instanceof DrawerLayout && isDrawer(child) && !((DrawerLayout) group).isDrawerOpen(child)) {
                    continue;
                }
                collectTexts(child, texts);
            }
        }
    }

    /** Whether the child of a DrawerLayout is one of its drawers (it has a gravity) */
    private static boolean isDrawer(View child) {
        return ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != 0;
    }

    /** The first view of the given class in the tree under view, depth first */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view in the tree under view that takes taps */
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the text as a user does: in the dialog shown last while it is open, else on the screen.
     * The tap lands on the nearest view around the text that takes taps (a list's row included).
     */
    public AppDriver tap(String text) {
        View view = textView(text);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), list.getItemIdAtPosition(list.getPositionForView(view)));
        } else {
            view.performClick();
        }
        return this;
    }

    /** Long-presses the text as a user does, on the nearest view around it that takes long presses */
    public AppDriver longPress(String text) {
        View view = textView(text);
        while (!view.hasOnLongClickListeners()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        return this;
    }

    private TextView textView(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : content();
        TextView view = findText(root, text);
        if (view == null) {
            throw new IllegalStateException("\"" + text + "\" is not shown");
        }
        return view;
    }

    private static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user leaves the app (Home) and comes back to it: the activity is paused and stopped, then started and resumed */
    public AppDriver leaveAndReturn() {
        return leave().comeBack();
    }

    /**
     * Robolectric has no DRM framework: its native answer to the list of DRM engines is null,
     * where a device answers an array, empty when it has no engine. Registered in
     * robolectric.properties.
     */
    @Implements(DrmManagerClient.class)
    public static class ShadowDrmManagerClient {
        @Implementation
        protected DrmSupportInfo[] _getAllSupportInfo(int uniqueId) {
            return new DrmSupportInfo[0];
        }
    }

    /** Taps the item id of the toolbar's menu, as a user does (from the overflow where it has no room) */
    public AppDriver pressToolbarItem(int id) {
        find(content(), Toolbar.class).getMenu().performIdentifierAction(id, 0);
        return this;
    }

    /** Goes on to the activity the app started last, launched and shown: the driver acts on it from now */
    @SuppressWarnings("unchecked")
    public AppDriver openStartedActivity() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        try {
            activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(started.getComponent().getClassName()), started).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** The texts of the dialog shown last, read as screenTexts reads the screen */
    public List<String> dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Row n of the section's list (the first list in the content frame), scrolled to as a user
     * does: the view of the row that takes its taps and long presses (the row, if it takes none).
     */
    public View listRow(int n) {
        RecyclerView rows = find(activity.findViewById(R.id.content_frame), RecyclerView.class);
        rows.scrollToPosition(n);
        idle(100);
        View row = rows.findViewHolderForAdapterPosition(n).itemView;
        return clickable(row) != null ? clickable(row) : row;
    }

    /** The texts of the visible text views under view, as screenTexts reads them */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    /** The text on the clipboard, null when it holds none */
    public String clipboardText() {
        ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        return clip == null ? null : clip.getItemAt(0).getText().toString();
    }

    /**
     * Lets app time pass until the condition holds, for work on the app's own threads (list
     * filters, services): false if it does not hold within 5 s of real time.
     */
    public boolean idleUntil(BooleanSupplier condition) {
        long waitUntil = System.currentTimeMillis() + BACKGROUND_WAIT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > waitUntil) {
                return false;
            }
            idle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /** The user leaves the app (Home): the activity is paused and stopped */
    public AppDriver leave() {
        controller.pause().stop();
        return this;
    }

    /** The user comes back to the app left with leave(): the activity is restarted and resumed */
    public AppDriver comeBack() {
        controller.restart().resume();
        return this;
    }
}
