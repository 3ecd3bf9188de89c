package talravex.jan.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPath;

import talravex.jan.settings.AppDriver;
import talravex.jan.settings.R;
import talravex.jan.settings.activities.Activity_PointerLocation_1;
import talravex.jan.settings.views.MTView;

/** The drawings are read from Robolectric's recording canvas */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@RunWith(RobolectricTestRunner.class)
public class GestureFragmentTest {

    private static long downTime;

    /** A touch of one finger at (x, y), t ms into the gesture */
    private static void touch(View view, int action, float x, float y, long t) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + t, action, x, y, 1, 1, 0, 1, 1, 0, 0));
    }

    /** What the view draws */
    private static ShadowLegacyCanvas draw(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return Shadow.extract(canvas);
    }

    private static void pickPointerScreen(View screen, int n) {
        screen.findViewById(R.id.txtPointerSwitch).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
    }

    @Test
    public void logsTheGesturesAndOpensThePointerScreens() {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_JAZZHAND, false);
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT, true);
        AppDriver app = AppDriver.start().allowPermissions().idle(1000);
        app.tapDrawerRow(27).idle(1000);
        View screen = app.activity().findViewById(R.id.content_frame);
        assertEquals("Multitouch: 2-5 Points", ((TextView) screen.findViewById(R.id.txtTouch)).getText().toString());

        // Start, then a tap and a swipe to the left
        screen.findViewById(R.id.txtBtn).performClick();
        View zone = screen.findViewById(R.id.gestureZone);
        touch(zone, MotionEvent.ACTION_DOWN, 200, 100, 0);
        touch(zone, MotionEvent.ACTION_UP, 200, 100, 50);
        touch(zone, MotionEvent.ACTION_DOWN, 300, 100, 0);
        touch(zone, MotionEvent.ACTION_MOVE, 200, 100, 20);
        touch(zone, MotionEvent.ACTION_MOVE, 100, 100, 40);
        touch(zone, MotionEvent.ACTION_UP, 60, 100, 60);
        assertEquals("SWIPE - RIGHT to LEFT\nON-DOWN\nON-SINGLE-TAP-UP\nON-DOWN\n",
                ((TextView) screen.findViewById(R.id.txtGesture)).getText().toString());
        assertEquals("Touches: 4", ((TextView) screen.findViewById(R.id.txtNumber)).getText().toString());

        // Pointer location: the trace of a finger, crossed where it is
        pickPointerScreen(screen, 0);
        Intent started = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(Activity_PointerLocation_1.class.getName(), started.getComponent().getClassName());
        Activity pointer = Robolectric.buildActivity(Activity_PointerLocation_1.class, started).setup().get();
        View traces = ((ViewGroup) pointer.findViewById(android.R.id.content)).getChildAt(0);
        touch(traces, MotionEvent.ACTION_DOWN, 100, 150, 0);
        touch(traces, MotionEvent.ACTION_MOVE, 200, 250, 20);
        ShadowLegacyCanvas drawn = draw(traces);
        ShadowPath trace = Shadow.extract(drawn.getDrawnPath(0));
        assertEquals(new ShadowPath.Point(100, 150, ShadowPath.Point.Type.MOVE_TO), trace.getPoints().get(0));
        assertEquals(new ShadowPath.Point(200, 250, ShadowPath.Point.Type.LINE_TO), trace.getPoints().get(1));
        assertEquals(250, drawn.getDrawnLine(0).startY, 0);
        assertEquals(200, drawn.getDrawnLine(1).startX, 0);
        assertEquals(0, drawn.getTextHistoryCount());

        // Multitouch test: a labelled circle under the finger
        pickPointerScreen(screen, 1);
        app.idle(1000);
        MTView multitouch = AppDriver.find(app.activity().findViewById(R.id.content_frame), MTView.class);
        touch(multitouch, MotionEvent.ACTION_DOWN, 120, 200, 0);
        drawn = draw(multitouch);
        assertEquals(1, drawn.getCirclePaintHistoryCount());
        assertEquals(120, drawn.getDrawnCircle(0).centerX, 0);
        assertTrue(drawn.getDrawnCircle(0).radius > 0);
        assertEquals("Touch 0", drawn.getDrawnTextEvent(0).text);
    }
}
