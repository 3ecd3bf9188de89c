package talravex.jan.settings.model;

import android.widget.TextView;

/**
 * View holder of a one-line search suggestion row (CityAdapter).
 */
public class TextViewHolder {
    public TextView titleView;
}
