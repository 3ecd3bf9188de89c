/*
 * Supplies rows of an app list for a dialog, each a name and an icon named in two string arrays in
 * resources. The arrays are loaded once in the constructor and read at the same position. getView
 * reuses recycled rows through a holder in the view's tag and resolves the icon by drawable name.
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

public class IconDialogAdapter extends ArrayAdapter<String> {
    private Context context;
    private String[] names, icons;

    public IconDialogAdapter(Context context, int resource) {
        super(context, resource);

        this.context = context;

        // The arrays are parallel: names[i] is shown beside the drawable named icons[i]. The count
        // follows names only, so icons must be at least as long.
        names = context.getResources().getStringArray(R.array.app_array);
        icons = context.getResources().getStringArray(R.array.app_array_icon);
    }

    @Override
    public int getCount() {
        return (names != null ? names.length : 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconHolder holder;

        // A row is inflated only without a recycled view, and its child views are cached in the
        // tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_dialog_icon, null);
            holder = new IconHolder();

            holder.text = (TextView) convertView.findViewById(R.id.txtItem);
            holder.icon = (ImageView) convertView.findViewById(R.id.imgIcon);
            convertView.setTag(holder);
        } else {
            holder = (IconHolder) convertView.getTag();
        }

        // getIdentifier looks the name up among this package's drawables and gives 0 when none
        // matches.
        int iconResId = context.getResources().getIdentifier(icons[position],
                "drawable", context.getPackageName());
        holder.icon.setImageResource(iconResId);
        holder.text.setText(names[position]);

        return convertView;
    }

    private class IconHolder {
        public TextView text;
        public ImageView icon;
    }
}
