/*
 * Lists CodeEntry items and narrows them by a text constraint. allItems is a copy taken in the
 * constructor and is the fixed source for every filter run. items is the list the rows show, and
 * publishResults replaces it with each result. The last applied filter text is kept so that each
 * row highlights matches in its number and info through TextHighlighter. Clicks and long clicks go
 * by adapter position to an optional PositionListener.
 */
package talravex.jan.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import talravex.jan.settings.R;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.model.CodeEntry;
import talravex.jan.settings.util.TextHighlighter;

public class HiddenCodeListAdapter extends RecyclerView.Adapter<HiddenCodeListAdapter.HiddenCodeViewHolder> implements Filterable {

    private Context context;
    private PositionListener listener;
    /**
     * This is the list on screen. After filtering it is the filtered list, so getItem and the
     * positions given to the listener refer to it, not to the full list.
     */
    private ArrayList<CodeEntry> items;
    /**
     * A snapshot of the data at construction. Entries added to the caller's list later are not
     * seen by the filter.
     */
    private ArrayList<CodeEntry> allItems;
    private HiddenCodeFilter filter;
    /**
     * Starts empty and is replaced only in publishResults, together with items, so it always
     * matches the list being shown.
     */
    private String filterText = "";

    public HiddenCodeListAdapter(Context context, ArrayList<CodeEntry> data) {
        this.context = context;
        items = data;

        allItems = new ArrayList<>();
        allItems.addAll(items);
    }

    public CodeEntry getItem(int position) {
        return items.get(position);
    }

    /**
     * Created on first use and then reused, so repeated calls share one filter instance.
     */
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new HiddenCodeFilter();
        }

        return filter;
    }

    // allows clicks events to be caught
    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    @Override
    public HiddenCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_hidden_codes, parent, false);
        return new HiddenCodeViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(HiddenCodeViewHolder holder, int position) {
        final CodeEntry item = items.get(position);

        // The number and the info are highlighted against the same text, matching the two fields
        // the filter searches.
        TextHighlighter.setHighlightedText(context, holder.value, item.getNumber(), filterText);
        TextHighlighter.setHighlightedText(context, holder.info, item.getInfo(), filterText);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();

                if ((position != RecyclerView.NO_POSITION) && listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int position = holder.getAdapterPosition();

                if ((position != RecyclerView.NO_POSITION) && listener != null) {
                    listener.onItemLongClick(position);
                }

                return true;
            }
        });
    }

    public class HiddenCodeViewHolder extends RecyclerView.ViewHolder {

        public View itemLayout;
        public TextView info;
        public TextView value;

        public HiddenCodeViewHolder(View view) {
            super(view);

            itemLayout = view.findViewById(R.id.layout);
            info = view.findViewById(R.id.txtInfo);
            value = view.findViewById(R.id.txtValue);
        }
    }

    /**
     * Filter runs performFiltering on a worker thread and then publishResults on the UI thread.
     */
    private class HiddenCodeFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String filterText = constraint.toString();

            FilterResults results = new FilterResults();

            // An empty constraint restores the full source list.
            if ((filterText == null) || (filterText.length() == 0)) {
                results.values = allItems;
                results.count = allItems.size();
            } else {
                ArrayList<CodeEntry> filterList = new ArrayList<>();

                // An item is kept when its info or its number contains the constraint, ignoring
                // case. The else-if keeps an item that matches both from being added twice. For
                // "12", an entry with number "*#12#" is kept even when its info has no match.
                for (CodeEntry item : allItems) {
                    if (item.getInfo().toLowerCase(Locale.getDefault()).contains(filterText.toLowerCase())) {
                        filterList.add(item);
                    } else if (item.getNumber().toLowerCase(Locale.getDefault()).contains(filterText.toLowerCase())) {
                        filterList.add(item);
                    }

                    // The results are set on every pass and overwritten with the list built so
                    // far, so after the last item they hold all matches.
                    results.values = filterList;
                    results.count = filterList.size();
                }
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread, swaps in the filtered list and rebinds every row. The
            // constraint is stored here, so rows highlight the text of the list they show.
            filterText = constraint.toString();
            items = (ArrayList<CodeEntry>) results.values;
            notifyDataSetChanged();
        }
    }
}
