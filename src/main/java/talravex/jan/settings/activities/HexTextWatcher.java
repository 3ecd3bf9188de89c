package talravex.jan.settings.activities;

import android.text.Editable;
import android.text.TextWatcher;

import talravex.jan.settings.util.ColorParser;

/**
 * Shows each valid hex colour typed in the hex dialog of Activity_PixelChecker in its preview.
 */
public class HexTextWatcher implements TextWatcher {

    private final Activity_PixelChecker activity;

    public HexTextWatcher(Activity_PixelChecker activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ColorParser parser = new ColorParser();
        parser.parseColor(s.toString());
        // Text the parser rejects leaves the preview showing the last valid colour.
        if (parser.isValid()) {
            activity.colorPreview.setBackgroundColor(parser.getColor());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
