/*
 * Shows a string array as a single-choice list in which only the row at the constructor's position
 * shows the checked image. The array is also handed to the ArrayAdapter superclass, so the
 * inherited getCount follows its length, and getView reads the same array by index. Row views are
 * recycled through a CheckItemHolder stored as the tag.
 */
package talravex.jan.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import talravex.jan.settings.R;
import talravex.jan.settings.holder.CheckItemHolder;

public class RadioGroupAdapter extends ArrayAdapter<String> {

    private Context context;
    private String[] items;
    private int selectedPosition;

    public RadioGroupAdapter(Context context, int textViewResourceId, String[] items, int position) {
        super(context, textViewResourceId, items);

        this.context = context;
        this.items = items;
        // A position outside the array, such as -1, leaves every row unchecked.
        selectedPosition = position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        CheckItemHolder holder;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_dialog_radiogroup_list, null);

            holder = new CheckItemHolder();

            holder.text = view.findViewById(R.id.txtItem);
            holder.check = view.findViewById(R.id.imgCheck);

            view.setTag(holder);
        } else {
            holder = (CheckItemHolder) view.getTag();
        }

        holder.text.setText(items[i]);

        // Setting an image in both branches resets rows that are recycled from a checked position.
        if (i == selectedPosition) {
            holder.check.setImageResource(R.drawable.check_yes);
        } else {
            holder.check.setImageResource(R.drawable.check_no);
        }

        return view;
    }
}
