package talravex.jan.settings.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import talravex.jan.settings.util.ColorParser;

/**
 * OK in the hex dialog of Activity_PixelChecker: a valid typed colour fills the screen; the dialog
 * closes either way.
 */
public class HexOkClickListener implements View.OnClickListener {

    private final Activity_PixelChecker activity;
    private final EditText hexInput;
    private final AlertDialog dialog;

    public HexOkClickListener(Activity_PixelChecker activity, EditText hexInput, AlertDialog dialog) {
        this.activity = activity;
        this.hexInput = hexInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ColorParser parser = new ColorParser();
        parser.parseColor(hexInput.getText().toString());
        if (parser.isValid()) {
            activity.lastColor = parser.getColor();
            activity.pixelView.setBackgroundColor(activity.lastColor);
        }
        dialog.cancel();
    }
}
