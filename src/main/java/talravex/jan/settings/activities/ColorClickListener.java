package talravex.jan.settings.activities;

import android.view.View;

/**
 * A tap on the screen of Activity_PixelChecker shows the next colour of its palette, after the
 * last one the first again.
 */
public class ColorClickListener implements View.OnClickListener {

    private final Activity_PixelChecker activity;

    public ColorClickListener(Activity_PixelChecker activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.colorIndex = (activity.colorIndex + 1) % activity.palette.length;
        activity.pixelView.setBackgroundColor(activity.palette[activity.colorIndex]);
    }
}
