package talravex.jan.settings.holder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder of a data usage row: app icon, app name and the usage line.
 */
public class UsageHolder {
    public ImageView icon;
    public TextView title;
    public TextView description;
}
