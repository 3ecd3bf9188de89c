/*
 * Fills a single-choice dialog list from two parallel string-array resources: one holds drawable
 * names for the icons, the other holds titles. Each row shows the tinted icon, the title, and a
 * check image that is on only at the position given to the constructor. The row count comes from
 * the titles array, so the image name array must be at least as long.
 */
package talravex.jan.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import talravex.jan.settings.R;
import talravex.jan.settings.holder.CheckItemHolder;

public class MenuRadioAdapter extends ArrayAdapter<String> {

    private Context context;
    private String[] imageNames;
    private String[] titles;
    private int tintColor;
    /**
     * Fixed at construction; nothing here changes it, so showing a new selection needs a new
     * adapter.
     */
    private int selectedPosition;

    public MenuRadioAdapter(Context context, int textViewResourceId, int selectedPosition) {
        super(context, textViewResourceId);

        this.context = context;

        imageNames = context.getResources().getStringArray(R.array.menu_image);
        titles = context.getResources().getStringArray(R.array.menu_title);

        // Resolved once, then applied as a color filter to every icon on each bind.
        tintColor = context.getResources().getColor(R.color.dialog_desc);
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return titles != null ? titles.length : 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        CheckItemHolder holder;

        // Row views are reused. A view is inflated and its holder stored as the tag only when none
        // is passed in; otherwise the stored holder is read back.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_radiogroup_custom, null);

            holder = new CheckItemHolder();

            holder.text = view.findViewById(R.id.txtItem);
            holder.icon = view.findViewById(R.id.imgIcon);
            holder.check = view.findViewById(R.id.imgCheck);

            view.setTag(holder);
        } else {
            holder = (CheckItemHolder) view.getTag();
        }

        // Resolves the icon by name on each bind; getIdentifier returns 0 when no drawable has
        // that name.
        int resId = context.getResources().getIdentifier(imageNames[i], "drawable", context.getPackageName());

        holder.icon.setImageResource(resId);
        holder.icon.setColorFilter(tintColor);
        holder.text.setText(titles[i]);

        if (i == selectedPosition) {
            holder.check.setImageResource(R.drawable.check_yes);
        } else {
            holder.check.setImageResource(R.drawable.check_no);
        }

        return view;
    }
}
