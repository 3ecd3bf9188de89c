/*
 * Feeds a spinner that picks a report email target. It is built from three parallel string arrays
 * in resources: display names, type values and image names, all read by the same position. getView
 * draws the closed spinner and getDropDownView the open list, each with its own layout and holder
 * type. Both hide the image when its name is blank or matches no drawable. getType lets the caller
 * read the type value for a chosen position.
 */
package talravex.jan.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import talravex.jan.settings.R;
import talravex.jan.settings.util.TextHighlighter;

public class EmailSpinnerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * All three arrays are read at the same position. The count comes from names, so types and
     * images need at least as many entries.
     */
    private String[] names, images, types;

    public EmailSpinnerAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

        names = context.getResources().getStringArray(R.array.array_report_email_names);
        types = context.getResources().getStringArray(R.array.array_report_email_types);
        images = context.getResources().getStringArray(R.array.array_report_email_images);
    }

    /**
     * Out-of-range positions give an empty name instead of throwing, unlike getType, getItem and
     * the image lookup.
     */
    private String getName(int position) {
        if (position >= 0 && position < names.length)
            return names[position];

        return "";
    }

    public String getType(int position) {
        return types[position];
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        DropDownHolder holder;
        // This works by recycling old views.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.toolbar_spinner_item_email_dropdown, null);
            holder = new DropDownHolder();

            holder.text = (TextView) convertView.findViewById(R.id.txtName);
            holder.flag = (ImageView) convertView.findViewById(R.id.imgFlag);
            convertView.setTag(holder);
        } else {// Get the previously created holder
            holder = (DropDownHolder) convertView.getTag();
        }

        holder.text.setText(getName(position));

        // The image is resolved by drawable name. A blank name or a getIdentifier result of 0
        // hides the view with GONE so the text takes its space. A found drawable sets VISIBLE
        // again, because a recycled row may have been hidden.
        if (!TextHighlighter.isBlank(images[position])) {
            int flagResId = context.getResources().getIdentifier(images[position],
                    "drawable", context.getPackageName());
            if (flagResId != 0) {
                holder.flag.setImageResource(flagResId);
                holder.flag.setVisibility(View.VISIBLE);
            } else {
                holder.flag.setVisibility(View.GONE);
            }
        } else {
            holder.flag.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since the arrays are fixed for the adapter's life.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActionBarHolder holder;

        if (convertView == null) {
            // The closed spinner uses its own layout, separate from the drop-down row layout.
            convertView = inflater.inflate(R.layout.custom_spinner_item_email_actionbar, null);
            holder = new ActionBarHolder();

            holder.text = (TextView) convertView.findViewById(R.id.txtName);
            holder.flag = (ImageView) convertView.findViewById(R.id.imgFlag);
            convertView.setTag(holder);
        } else { // Get the previously created holder
            holder = (ActionBarHolder) convertView.getTag();
        }

        holder.text.setText(getName(position));

        if (!TextHighlighter.isBlank(images[position])) {
            int flagResId = context.getResources().getIdentifier(images[position],
                    "drawable", context.getPackageName());
            if (flagResId != 0) {
                holder.flag.setImageResource(flagResId);
                holder.flag.setVisibility(View.VISIBLE);
            } else {
                holder.flag.setVisibility(View.GONE);
            }
        } else {
            holder.flag.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class DropDownHolder {
        public TextView text;
        public ImageView flag;
    }

    /**
     * Same fields as DropDownHolder. A separate type keeps the tag cast tied to the layout that
     * created it.
     */
    private class ActionBarHolder {
        public TextView text;
        public ImageView flag;
    }
}
