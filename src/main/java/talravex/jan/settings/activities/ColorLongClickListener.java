package talravex.jan.settings.activities;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

/**
 * A long tap on the screen of Activity_PixelChecker opens the hex dialog with the colour shown.
 */
public class ColorLongClickListener implements View.OnLongClickListener {

    private final Activity_PixelChecker activity;

    public ColorLongClickListener(Activity_PixelChecker activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.showHexDialog(((ColorDrawable) activity.pixelView.getBackground()).getColor());
        return true;
    }
}
