/*
 * Lists apps with the permissions they request in a RecyclerView and filters them by typed text.
 * The constructor keeps the caller's list as the shown list and copies it into allItems.
 * PermissionFilter searches that copy by name, package name and requested permissions, and
 * publishResults swaps the shown list and stores the query for the highlighting done in
 * onBindViewHolder. Click positions and getItem both refer to the shown list, which after
 * filtering differs from the caller's.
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
import talravex.jan.settings.model.PluginInfo;
import talravex.jan.settings.util.TextHighlighter;

public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionHolder> implements Filterable {
    private Context context;
    /**
     * The list currently drawn; after filtering it refers to the result list or to allItems.
     */
    private ArrayList<PluginInfo> items;
    /**
     * Copy of every entry, made at construction and searched by each filter pass; the filter never
     * sees later changes to the caller's list.
     */
    private ArrayList<PluginInfo> allItems;
    private PermissionFilter filter;
    private PositionListener listener;
    /**
     * Last published filter constraint; it stays empty until a filter pass completes.
     */
    private String query = "";
    private String declDescription;
    private String reqDescription;

    public PermissionAdapter(Context context, ArrayList<PluginInfo> items) {
        this.context = context;
        this.items = items;

        allItems = new ArrayList<>();
        allItems.addAll(items);

        // Both short labels are read from resources once, at construction.
        declDescription = context.getResources().getString(R.string.permission_decl_short);
        reqDescription = context.getResources().getString(R.string.permission_req_short);
    }

    /**
     * Indexes the shown list, so listener positions map to the rows the user saw.
     */
    public PluginInfo getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused, so callers share one filter.
        if (this.filter == null) {
            this.filter = new PermissionFilter();
        }
        return this.filter;
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    @Override
    public PermissionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_permission, parent, false);
        return new PermissionHolder(view);
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(final PermissionHolder holder, int position) {
        // query holds the text of the last filter pass, so rows rebound after publishResults
        // highlight the new match. The requested permissions have each "<br>" replaced by ", ".
        PluginInfo item = this.items.get(position);

        // Name
        TextHighlighter.setHighlightedText(context, holder.nameView, item.getName(), query);

        // Req
        TextHighlighter.setHighlightedText(context, holder.reqView, item.getRequestedPermissions().replaceAll("<br>", ", "), query);

        // Icon
        holder.iconView.setImageDrawable(item.getIcon());

        // Handle clicks
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time, not captured at bind, since rows can move after binding.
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
                // Returning true consumes the long press, so the short click does not also fire.
                return true;
            }
        });
    }

    /**
     * Caches the row's child views once per inflated row.
     */
    public class PermissionHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView nameView;
        public TextView reqView;
        public ImageView iconView;

        public PermissionHolder(View view) {
            super(view);

            // Initialize
            this.layout = (View) view.findViewById(R.id.layout);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.reqView = (TextView) view.findViewById(R.id.req);
            this.iconView = (ImageView) view.findViewById(R.id.image);
        }
    }

    /**
     * performFiltering runs on a worker thread and only reads allItems into a new list;
     * publishResults applies that list on the UI thread.
     */
    private class PermissionFilter extends Filter {
        // Filter
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String query = constraint.toString();

            FilterResults oReturn = new FilterResults();
            final ArrayList<PluginInfo> resultList = new ArrayList<PluginInfo>();

            // For example, the query "camera" keeps an app whose requested permissions contain
            // "CAMERA", even when neither its name nor its package name matches. The search reads
            // the raw permission text, before the "<br>" replacement done for display.
            if (query != null && query.length() != 0) {
                for (PluginInfo o : allItems) {
                    // Case-insensitive substring match on name, package name or requested
                    // permissions. The else-if chain adds each app once, even when several match.
                    if (o.getName().toLowerCase(Locale.getDefault()).contains(query.toLowerCase())) {
                        resultList.add(o);
                    } else if (o.getPackageName().toLowerCase(Locale.getDefault()).contains(query.toLowerCase())) {
                        resultList.add(o);
                    } else if (o.getRequestedPermissions().toLowerCase(Locale.getDefault()).contains(query.toLowerCase())) {
                        resultList.add(o);
                    }
                    oReturn.values = resultList;
                    oReturn.count = resultList.size();
                }
            }else{
                // An empty query returns the snapshot itself, so items then refers to allItems.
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
            items = (ArrayList<PluginInfo>) results.values;
            notifyDataSetChanged();
        }
    }
}
