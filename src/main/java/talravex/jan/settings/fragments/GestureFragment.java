/*
 * Shows a gesture-test screen. An intro made of a logo, a description and a button hides once the
 * button is tapped. After that, touches on gestureZone go to a GestureDetectorCompat, and its
 * listener, together with the zone's click and long-click listeners, prepends a label to a
 * newest-first text log and raises a counter. Each recorder first checks descView's visibility, so
 * nothing is logged while the intro is visible. A second control opens a dialog listing
 * pointer-location screens, and one line reports the device's multitouch level from PackageManager
 * features.
 */
package talravex.jan.settings.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import talravex.jan.settings.R;
import talravex.jan.settings.activities.Activity_PointerLocation_1;
import talravex.jan.settings.adapter.MultitouchAdapter;
import talravex.jan.settings.analytics.SettingsItem;
import talravex.jan.settings.util.AnalyticsHelper;

public class GestureFragment extends BaseFragment {
    // multitouch
    private String counterLabel;
    /**
     * Newest-first log of labels, one per line. refreshLog empties it once it passes 5000
     * characters, and onCreateView does not reset it, so it keeps its text across a view
     * recreation of the same instance.
     */
    private String gestureLog = "";
    private TextView counterView, logView, multitouchView;
    /**
     * Counts every recorded event, not only taps. A quick tap typically adds ON-DOWN and
     * ON-SINGLE-TAP-UP, so one tap can raise it by two or more. onCreateView resets it to 0.
     */
    private int tapCount;

    // gesture
    private GestureDetectorCompat detector;

    // image logo
    private ImageView logoView;

    // description
    private TextView descView, button, pointerSwitch;
    private LinearLayout gestureZone;

    /**
     * Must run after rootView is inflated, since every lookup goes through it. It runs before
     * detector exists, which works because the touch listener reads detector only when an event
     * arrives.
     */
    private void initViews() {
        pointerSwitch = rootView.findViewById(R.id.txtPointerSwitch);
        counterView = rootView.findViewById(R.id.txtNumber);
        multitouchView = rootView.findViewById(R.id.txtTouch);
        logView = rootView.findViewById(R.id.txtGesture);
        descView = rootView.findViewById(R.id.txtDesc);
        gestureZone = rootView.findViewById(R.id.gestureZone);
        logoView = rootView.findViewById(R.id.img);

        button = rootView.findViewById(R.id.txtBtn);
        // Hiding descView here is what enables logging, because every recorder returns early while
        // descView is visible.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoView.setVisibility(View.GONE);
                descView.setVisibility(View.GONE);
                button.setVisibility(View.GONE);
                logView.setVisibility(View.VISIBLE);
            }
        });

        pointerSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No parent is passed; the dialog hosts the view once setView attaches it.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_list_custom, null);
                final AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                alert.setView(view);

                TextView txtTitle = view.findViewById(R.id.txtTitle);
                final TextView btnCancel = view.findViewById(R.id.btnCancel);
                final ListView list = view.findViewById(R.id.list);

                alert.setCancelable(true);
                final AlertDialog dialog = alert.create();
                dialog.setCanceledOnTouchOutside(true);
                // The dialog is shown before its title and list are filled; the views are already
                // inflated, so setting them afterwards still updates what is displayed.
                dialog.show();

                txtTitle.setText(R.string.gesture_list);

                list.setAdapter(new MultitouchAdapter(getContext(), R.layout.item_dialog_list));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Cancelled first so the dialog is not left on screen over the activity or
                        // fragment that opens next.
                        dialog.cancel();

                        // Only row 0 opens Activity_PointerLocation_1. Every other row opens
                        // PointerLocationFragment, including any row added to the adapter later.
                        if (position == 0) {
                            AnalyticsHelper.logEvent(getContext(), SettingsItem.Action_Pointer_Native);
                            startActivity(new Intent(getContext(), Activity_PointerLocation_1.class));
                        } else {
                            AnalyticsHelper.logEvent(getContext(), SettingsItem.Action_Pointer_Multitouch);
                            replaceFragment(PointerLocationFragment.newInstance());
                        }
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });


        // Click and long-click are logged here, alongside the detector callbacks, with the same
        // visibility gate and counter.
        gestureZone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (descView.getVisibility() == View.VISIBLE) return;
                gestureLog = "CLICK" + "\n" + gestureLog;
                tapCount += 1;
                refreshLog();
            }
        });

        gestureZone.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true even when the event is ignored, so the long press counts as
                // consumed and no click follows it.
                if (descView.getVisibility() == View.VISIBLE) return true;
                gestureLog = "LONG-CLICK" + "\n" + gestureLog;
                tapCount += 1;
                refreshLog();
                return true;
            }
        });

        gestureZone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every zone touch goes through the detector, and its result tells the view
                // whether the event was consumed.
                return detector.onTouchEvent(event);
            }
        });

        // Example: a device that reports the distinct multitouch feature but not the jazzhand one
        // shows the info label followed by ": 2-5 Points".
        multitouchView.setText(getContext().getResources().getString(R.string.multitouch_info) + ": " + getMultitouchSupport());
    }

    public static GestureFragment newInstance() {
        GestureFragment fragment = new GestureFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private void refreshLog() {
        // Writes the counter as the label, a colon and the count, for example "<label>: 7", then
        // writes the full log.
        counterView.setText(counterLabel + ": " + tapCount);
        logView.setText(gestureLog);

        // puth some limit (what about memory?)
        if (gestureLog.length() > 5000) {
            // The long text was already displayed above, so the screen keeps it until the next
            // event replaces it with a single line.
            gestureLog = "";
        }
    }

    /**
     * @return multitouch supported string
     */
    public String getMultitouchSupport() {
        // Checks run from the richest feature down, so a device reporting all three features gets
        // "5+ Points". The GINGERBREAD test guards the jazzhand constant, which older platforms
        // lack.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                && getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_JAZZHAND)) {
            return "5+ Points";
        }

        if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT)) {
            return "2-5 Points";
        }

        if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)) {
            return "2 Points";
        }

        return "Not supported";
    }

    /**
     * Gesture detector listener, refresh view and append text
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * The true results of this callback and onDoubleTap become the detector's return value,
         * which onTouch passes back to the view.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            recordGesture("ON-SINGLE-TAP-UP");
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            recordGesture("DOUBLE-TAP");
            return true;
        }

        /**
         * The detector reports a down as handled when onDown returns true, so onTouch marks each
         * ACTION_DOWN as consumed.
         */
        @Override
        public boolean onDown(MotionEvent event) {
            recordGesture("ON-DOWN");
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            // Horizontal tests run first, so a diagonal fling past both thresholds is logged as
            // horizontal. Example: x going from 400 to 250 at velocityX -900 gives 150 > 120 and
            // 900 > 200, which logs RIGHT to LEFT.
            if (event1.getX() - event2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_MIN_VELOCITY) {
                recordGesture("SWIPE - RIGHT to LEFT");
                return true;
            } else if (event2.getX() - event1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_MIN_VELOCITY) {
                recordGesture("SWIPE - LEFT to RIGHT");
                return true;
            } else if (event1.getY() - event2.getY() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityY) > SWIPE_MIN_VELOCITY) {
                recordGesture("SWIPE - BOTTOM to TOP");
                return true;
            } else if (event2.getY() - event1.getY() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityY) > SWIPE_MIN_VELOCITY) {
                recordGesture("SWIPE - TOP to BOTTOM");
                return true;
            }

            // The fling was too short or too slow on both axes, so nothing is logged and it is
            // reported as unhandled.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            // These void callbacks are still logged through the same gate and counter.
            recordGesture("LONG-PRESS");
        }

        @Override
        public void onShowPress(MotionEvent event) {
            recordGesture("ON-SHOW-PRESS");
        }
    }

    /**
     * Shared recorder for the detector callbacks. It does nothing while the intro is visible;
     * otherwise it puts the label on top of the log, counts it and redraws.
     */
    private void recordGesture(String label) {
        if (descView.getVisibility() == View.VISIBLE) return;

        gestureLog = label + "\n" + gestureLog;
        tapCount += 1;
        refreshLog();
    }

    // constants for swipe gesture detection
    private static final int SWIPE_MIN_DISTANCE = 120;
    /**
     * Both thresholds are in raw pixels and pixels per second, as MotionEvent and GestureDetector
     * report them, not in density-independent units.
     */
    private static final int SWIPE_MIN_VELOCITY = 200;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gesture, container, false);

        initViews();

        // Created after initViews and before any touch can arrive, because the view is only
        // returned below.
        detector = new GestureDetectorCompat(getContext(), new GestureListener());
        counterLabel = getContext().getResources().getString(R.string.gesture_number);
        // The counter restarts for each new view, while gestureLog keeps its text.
        tapCount = 0;

        return rootView;
    }
}
