/*
 * Shows SearchItem names as single-text rows through ArrayAdapter, reusing recycled row views with
 * a TextViewHolder kept in each view's tag.
 */
package talravex.jan.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import talravex.jan.settings.R;
import talravex.jan.settings.model.SearchItem;
import talravex.jan.settings.model.TextViewHolder;

public class CityAdapter extends ArrayAdapter<SearchItem> {
    private Context context;
    private int layoutResource;
    /**
     * Private copy of the passed items; getView and getItem read this copy rather than
     * ArrayAdapter's own list.
     */
    private ArrayList<SearchItem> items;

    public CityAdapter(Context context, int layoutResource, List<SearchItem> items) {
        super(context, layoutResource, items);
        this.layoutResource = layoutResource;
        this.context = context;

        // The field is always null at this point, so a new list is created and filled with every
        // passed item.
        if (this.items == null) {
            this.items = new ArrayList<SearchItem>();
        }

        this.items.addAll(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        TextViewHolder holder;

        // New rows are inflated and their text view cached in the tag; recycled rows take the
        // cached holder back.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutResource, null);

            holder = new TextViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.txtCity);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (TextViewHolder) view.getTag();
        }

        holder.titleView.setText(items.get(position).getName());

        return view;
    }

    @Override
    public SearchItem getItem(int i) {
        // Positions past the end of the copy return null instead of throwing.
        if (i < items.size()) {
            return items.get(i);
        } else {
            return null;
        }
    }
}
