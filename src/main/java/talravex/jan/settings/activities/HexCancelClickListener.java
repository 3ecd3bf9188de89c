package talravex.jan.settings.activities;

import android.app.AlertDialog;
import android.view.View;

/**
 * Cancel in the hex dialog of Activity_PixelChecker: closes it and leaves the colour as it is.
 */
public class HexCancelClickListener implements View.OnClickListener {

    private final AlertDialog dialog;

    public HexCancelClickListener(Activity_PixelChecker activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
