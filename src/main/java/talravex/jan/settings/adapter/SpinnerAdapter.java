/*
 * Spinner adapter over a caller-supplied string array. It shows each string in one layout for the
 * closed spinner and another for the drop-down rows. The array is passed to ArrayAdapter and also
 * kept in a field that count, items and both views read. Both view methods reuse recycled rows
 * through a static holder stored in the view's tag.
 */
package talravex.jan.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import talravex.jan.settings.R;

public class SpinnerAdapter extends ArrayAdapter<String> {
    private LayoutInflater inflater;
    private String[] items;

    public SpinnerAdapter(Context context, int resource, String[] names) {
        super(context, resource, names);
        // getCount, getItem and both views read this array rather than the superclass's data.
        this.items = names;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        SpinnerHolder holder;
        // This works by recycling old views.
        if (convertView == null) {
            // Inflating with the parent and attachToRoot false applies the parent's layout params
            // without adding the row to it. The spinner adds the row itself.
            convertView = inflater.inflate(R.layout.spinner_dropdown_item, parent, false);
            holder = new SpinnerHolder();

            holder.text = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else { // Get the previously created holder
            holder = (SpinnerHolder) convertView.getTag();
        }

        holder.text.setText(items[position]);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_item, parent, false);
            holder = new SpinnerHolder();

            holder.text = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else { // Get the previously created holder
            holder = (SpinnerHolder) convertView.getTag();
        }

        holder.text.setText(items[position]);
        return convertView;
    }

    @Override
    public String getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    // Spinner Item
    private static class SpinnerHolder {
        private TextView text;
    }
}
