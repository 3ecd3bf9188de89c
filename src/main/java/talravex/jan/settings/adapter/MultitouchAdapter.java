/*
 * Supplies icon-and-title rows for a dialog list from two parallel array resources, one of titles
 * and one of drawable names. getCount follows the titles array, and row i uses entry i of both
 * arrays. Row views are recycled through a holder stored as the view tag.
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

public class MultitouchAdapter extends ArrayAdapter<String> {

    private Context context;
    /**
     * Loaded once. The superclass's own item list stays empty, because getCount and getView read
     * these arrays instead.
     */
    private String[] titles;
    private String[] iconNames;

    public MultitouchAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);

        this.context = context;

        titles = context.getResources().getStringArray(R.array.array_multitouch);
        iconNames = context.getResources().getStringArray(R.array.array_multitouch_icon);
    }

    @Override
    public int getCount() {
        return titles != null ? titles.length : 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        IconHolder holder;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_dialog_icon, null);

            holder = new IconHolder();

            holder.text = view.findViewById(R.id.txtItem);
            holder.icon = view.findViewById(R.id.imgIcon);

            view.setTag(holder);
        } else {
            holder = (IconHolder) view.getTag();
        }

        // Looks up the drawable by name on each bind; a name with no matching drawable gives id 0.
        int resId = context.getResources().getIdentifier(iconNames[i], "drawable", context.getPackageName());

        holder.icon.setImageResource(resId);
        holder.text.setText(titles[i]);

        return view;
    }

    /**
     * Keeps the two child views so that recycled rows skip findViewById.
     */
    private class IconHolder {
        public ImageView icon;
        public TextView text;
    }
}
