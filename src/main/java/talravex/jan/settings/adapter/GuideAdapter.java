/*
 * Builds rows from two parallel resource arrays, each row showing a tinted icon, a name, and a
 * check mark that is filled only on the row chosen at construction. The row count comes from the
 * name array, and the icon array must be at least that long.
 */
package talravex.jan.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import talravex.jan.settings.R;
import talravex.jan.settings.holder.CheckItemHolder;

public class GuideAdapter extends ArrayAdapter<String> {
    private Context context;
    /**
     * Drawable names resolved per row in getView; icons[i] pairs with names[i].
     */
    private String[] icons;
    private String[] names;
    private int iconColor;
    /**
     * Set once in the constructor; no method here changes it.
     */
    private int selectedPosition;

    public GuideAdapter(Context context, int resource, int selectedPos) {
        super(context, resource);
        this.context = context;
        icons = context.getResources().getStringArray(R.array.guide_icons);
        names = context.getResources().getStringArray(R.array.guide_name);
        iconColor = context.getResources().getColor(R.color.dialog_desc);
        selectedPosition = selectedPos;
    }

    @Override
    public int getCount() {
        // Overridden because super gets no list, so ArrayAdapter's own count would be zero.
        return (names != null) ? names.length : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckItemHolder holder;

        // New rows are inflated and their three views cached in the tag; recycled rows reuse the
        // cached holder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_radiogroup_custom, null);
            holder = new CheckItemHolder();
            holder.text = (TextView) convertView.findViewById(R.id.txtItem);
            holder.icon = (ImageView) convertView.findViewById(R.id.imgIcon);
            holder.check = (ImageView) convertView.findViewById(R.id.imgCheck);
            convertView.setTag(holder);
        } else {
            holder = (CheckItemHolder) convertView.getTag();
        }

        // Get icon
        String iconName = icons[position];
        // Finds the drawable id by name in this package, on every bind.
        int resId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        holder.icon.setImageResource(resId);
        // Tints every icon with the one color read at construction.
        holder.icon.setColorFilter(iconColor);

        // Name
        holder.text.setText(names[position]);

        // Selected
        if (position == selectedPosition)
            holder.check.setImageResource(R.drawable.check_yes);
        else
            holder.check.setImageResource(R.drawable.check_no);

        // The check-mark branches set an image either way, so a recycled row never keeps a stale
        // mark.
        return convertView;
    }
}
