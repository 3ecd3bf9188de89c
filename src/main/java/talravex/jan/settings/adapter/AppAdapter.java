/*
 * Shows installed apps in a RecyclerView and narrows the list by typed text. The constructor keeps
 * the caller's list as the shown list and copies it into allItems. AppFilter searches that copy
 * off the UI thread, and publishResults swaps the shown list and stores the query, which
 * onBindViewHolder passes to TextHighlighter to mark matches in the name and package rows. Clicks
 * report positions in the shown list, so once a filter has run a caller must resolve them with
 * getItem rather than against its own list.
 */
package talravex.jan.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import talravex.jan.settings.R;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.model.AppInfo;
import talravex.jan.settings.util.SizeFormatter;
import talravex.jan.settings.util.TextHighlighter;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppHolder> implements Filterable {
    private Context context;
    /**
     * The list currently drawn; after a filter pass it refers to the result list or to allItems
     * instead of the caller's list.
     */
    private ArrayList<AppInfo> items;
    /**
     * Copy of every entry, taken at construction; filtering always searches this copy, so the
     * filter never sees later changes to the caller's list.
     */
    private ArrayList<AppInfo> allItems;
    private AppFilter filter;
    private PositionListener listener;
    /**
     * Text of the last published filter constraint, passed to TextHighlighter on each bind; it
     * stays empty until a filter pass completes.
     */
    private String query = "";

    public AppAdapter(Context context, ArrayList<AppInfo> items) {
        this.context = context;
        this.items = items;

        allItems = new ArrayList<>();
        allItems.addAll(items);
    }

    /**
     * Reads the shown list, so a position from the click listener yields the entry that row
     * displays, filtered or not.
     */
    public AppInfo getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused, so every caller shares one AppFilter.
        if (this.filter == null) {
            this.filter = new AppFilter();
        }
        return this.filter;
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_app, parent, false);
        return new AppHolder(view);
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(final AppHolder holder, int position) {
        AppInfo app = this.items.get(position);

        // Name & Appname
        TextHighlighter.setHighlightedText(context, holder.nameView, app.getName(), query);
        TextHighlighter.setHighlightedText(context, holder.dirView, app.getPackageName(), query);

        // Date
        holder.packageView.setText(app.getInstallDate());

        // Version
        holder.dateView.setText(app.getVersionName() + "");

        // Size
        holder.sizeView.setText(formatSize(app.getSize(), true));

        // Icon
        holder.iconView.setImageDrawable(app.getIcon());

        // Handle clicks
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not captured at bind, since rows can move
                // after binding.
                int position = holder.getAdapterPosition();
                // A position of -1 is ignored, and clicks do nothing until a listener is set. A
                // short click calls onItemClick; a long click calls onItemLongClick.
                if (position != RecyclerView.NO_POSITION && listener != null)
                    listener.onItemClick(position);
            }
        });
        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && listener != null)
                    listener.onItemLongClick(position);
                // Returning true consumes the long press, so the short-click handler does not also
                // fire.
                return true;
            }
        });
    }

    // Format size
    private String formatSize(long size, boolean unit) {
        // Picks the largest unit the size strictly exceeds, in steps of 1024. For example,
        // 5,242,880 bytes is above 1,048,576, so it becomes 5.0 before SizeFormatter formats it
        // and " MB" is added. Exactly 1024 bytes is not above 1024 and stays "1024 B". With unit
        // false, only the number is returned.
        if (size > 1073741824) {
            float GB = size / 1073741824f;
            if (unit)
                return SizeFormatter.format(GB) + " GB";
            else
                return SizeFormatter.format(GB) + "";
        } else if (size > 1048576) {
            float MB = size / 1048576f;
            if (unit)
                return SizeFormatter.format(MB) + " MB";
            else
                return SizeFormatter.format(MB) + "";
        } else if (size > 1024) {
            float kB = size / 1024f;
            if (unit)
                return SizeFormatter.format(kB) + " kB";
            else
                return SizeFormatter.format(kB) + "";
        } else {
            if (unit)
                return size + " B";
            else
                return size + "";
        }
    }

    /**
     * Looks up each child view once per inflated row, so binding a recycled row does no view
     * searches.
     */
    public class AppHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView nameView;
        public TextView packageView;
        public TextView dirView;
        public TextView dateView;
        public TextView sizeView;
        public ImageView iconView;

        public AppHolder(View view) {
            super(view);

            // Initialize
            this.layout = (View) view.findViewById(R.id.layout);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.packageView = (TextView) view.findViewById(R.id.packageName);
            this.dirView = (TextView) view.findViewById(R.id.dir);
            this.dateView = (TextView) view.findViewById(R.id.date);
            this.sizeView = (TextView) view.findViewById(R.id.size);
            this.iconView = (ImageView) view.findViewById(R.id.image);
        }
    }

    /**
     * performFiltering runs on a worker thread and only reads allItems, building a new list; only
     * publishResults, on the UI thread, changes the adapter's fields.
     */
    private class AppFilter extends Filter {
        // Filter
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String query = constraint.toString();

            FilterResults oReturn = new FilterResults();
            final ArrayList<AppInfo> resultList = new ArrayList<AppInfo>();

            if (query != null && query.length() != 0) {
                for (AppInfo o : allItems) {
                    // Case-insensitive substring match on the app name, then on the package name;
                    // the else-if adds each app at most once.
                    if (o.getName().toLowerCase(Locale.getDefault()).contains(query.toLowerCase())) {
                        resultList.add(o);
                    } else if (o.getPackageName().toLowerCase(Locale.getDefault()).contains(query.toLowerCase())) {
                        resultList.add(o);
                    }
                    oReturn.values = resultList;
                    oReturn.count = resultList.size();
                }
            }else{
                // An empty query hands back the snapshot itself, not a copy, so items then refers
                // to allItems.
                oReturn.values = allItems;
                oReturn.count = allItems.size();
            }

            return oReturn;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread, replaces the shown list and redraws every row. The query is
            // stored here, so rows bound meanwhile highlight the text of the list they show.
            query = constraint.toString();
            items = (ArrayList<AppInfo>) results.values;
            notifyDataSetChanged();
        }
    }
}
