package talravex.jan.settings.holder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder of a single-choice row: text, optional icon and the check image.
 */
public class CheckItemHolder {
    public TextView text;
    public ImageView icon;
    public ImageView check;
}
