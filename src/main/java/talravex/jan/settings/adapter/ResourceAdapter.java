/*
 * Lists one set of resources in a RecyclerView, grouped by type, and filters them by name. Each
 * ResourceInfo carries its index in the full ordered list, and the five start indexes given to the
 * constructor cut that index into string, string array, color, drawable, dimen and integer ranges.
 * onBindViewHolder uses the range to pick the value text, whether a color swatch or drawable
 * preview shows, and whether a section label tops the row. Filtering searches a snapshot copy,
 * then swaps the shown list and keeps the query for highlighting.
 */
package talravex.jan.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import talravex.jan.settings.R;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.model.ResourceInfo;
import talravex.jan.settings.util.TextHighlighter;

public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.ResourceHolder> implements Filterable {
    private Context context;
    /**
     * The list currently drawn; after filtering it refers to the result list or to allItems.
     */
    private ArrayList<ResourceInfo> items;
    /**
     * Copy of every entry, made at construction; each filter pass searches it.
     */
    private ArrayList<ResourceInfo> allItems;
    private ResourceFilter filter;
    private PositionListener listener;
    private String query = "";
    /**
     * These are boundaries on item.getPosition(), taken from the caller in this order: below
     * stringArrayType string, then string array, color, drawable, dimen, and integerType and up
     * integer.
     */
    private int stringArrayType;
    private int colorType;
    private int drawableType;
    private int dimenType;
    private int integerType;

    /**
     * typeStarts needs at least five entries, in the order string array, color, drawable, dimen,
     * integer; the range checks in onBindViewHolder assume they ascend.
     */
    public ResourceAdapter(Context context, ArrayList<ResourceInfo> items, int[] typeStarts) {
        this.context = context;
        this.items = items;
        stringArrayType = typeStarts[0];
        colorType = typeStarts[1];
        drawableType = typeStarts[2];
        dimenType = typeStarts[3];
        integerType = typeStarts[4];

        allItems = new ArrayList<>();
        allItems.addAll(items);
    }

    /**
     * Indexes the shown list, so it pairs with positions from the listener after filtering.
     */
    public ResourceInfo getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused.
        if (this.filter == null) {
            this.filter = new ResourceFilter();
        }
        return this.filter;
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    @Override
    public ResourceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_resource, parent, false);
        return new ResourceHolder(view);
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(final ResourceHolder holder, int position) {
        ResourceInfo item = this.items.get(position);

        // Name
        TextHighlighter.setHighlightedText(context, holder.nameView, item.getName(), query);

        // Category
        int pos = item.getPosition();

        // The label appears only at the first position of each range, so it acts as a section
        // header. For example, the second color's label is GONE.
        if (pos == 0) {
            // Labels key on the stored index, not the adapter position, so after filtering a
            // section label shows only if the first resource of its range is among the results.
            holder.categoryView.setVisibility(View.VISIBLE);
            holder.categoryView.setText("STRING");
        } else if (pos == stringArrayType) {
            holder.categoryView.setVisibility(View.VISIBLE);
            holder.categoryView.setText("STRING ARRAY");
        } else if (pos == colorType) {
            holder.categoryView.setVisibility(View.VISIBLE);
            holder.categoryView.setText("COLOR");
        } else if (pos == drawableType) {
            holder.categoryView.setVisibility(View.VISIBLE);
            holder.categoryView.setText("DRAWABLE");
        } else if (pos == dimenType) {
            holder.categoryView.setVisibility(View.VISIBLE);
            holder.categoryView.setText("DIMEN");
        } else if (pos == integerType) {
            holder.categoryView.setVisibility(View.VISIBLE);
            holder.categoryView.setText("INTEGER");
        } else {
            holder.categoryView.setVisibility(View.GONE);
        }

        // The value follows the range. With typeStarts {10, 15, 20, 30, 40}, pos 17 falls in [15,
        // 20) and shows getString() beside a swatch of getColor(). Pos 25 falls in [20, 30) and
        // shows the drawable id as a number plus the image itself.
        if (pos < stringArrayType) {
            holder.valueView.setText(item.getString() + "");
            // Every branch sets the frame's visibility, so a recycled row never keeps a stale
            // preview.
            holder.frameLayout.setVisibility(View.GONE);
        } else if (pos < colorType) {
            holder.valueView.setText(item.getArray());
            holder.frameLayout.setVisibility(View.GONE);
        } else if (pos < drawableType) {
            holder.valueView.setText(item.getString() + "");
            holder.frameLayout.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the icon's space in the frame, unlike GONE; the drawable branch does
            // the same for the swatch.
            holder.iconView.setVisibility(View.INVISIBLE);
            holder.colorView.setVisibility(View.VISIBLE);
            holder.colorView.setBackgroundColor(item.getColor());
        } else if (pos < dimenType) {
            // getDrawable() is a resource id here: it is printed as a number and passed to
            // setImageResource.
            holder.valueView.setText(item.getDrawable() + "");
            holder.frameLayout.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.colorView.setVisibility(View.INVISIBLE);
            holder.iconView.setImageResource(item.getDrawable());
        } else if (pos < integerType) {
            holder.valueView.setText(item.getDimen() + "");
            holder.frameLayout.setVisibility(View.GONE);
        } else {
            holder.valueView.setText(item.getInteger() + "");
            holder.frameLayout.setVisibility(View.GONE);
        }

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
    public class ResourceHolder extends RecyclerView.ViewHolder {
        public View layout;
        public FrameLayout frameLayout;
        public ImageView iconView;
        public View colorView;
        public TextView nameView;
        public TextView categoryView;
        public TextView valueView;

        public ResourceHolder(View view) {
            super(view);

            // Initialize
            this.layout = (View) view.findViewById(R.id.layout);
            this.frameLayout = (FrameLayout) view.findViewById(R.id.layoutLeft);
            this.iconView = (ImageView) view.findViewById(R.id.image);
            this.colorView = (View) view.findViewById(R.id.color);
            this.categoryView = (TextView) view.findViewById(R.id.category);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.valueView = (TextView) view.findViewById(R.id.value);
        }
    }

    /**
     * performFiltering runs on a worker thread and only reads allItems into a new list;
     * publishResults applies that list on the UI thread.
     */
    private class ResourceFilter extends Filter {
        // Filter
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String query = constraint.toString();

            FilterResults oReturn = new FilterResults();
            final ArrayList<ResourceInfo> resultList = new ArrayList<ResourceInfo>();

            if (query != null && query.length() != 0) {
                for (ResourceInfo o : allItems) {
                    // Case-insensitive substring match on the name only; values and types are not
                    // searched.
                    if (o.getName().toLowerCase(Locale.getDefault()).contains(query.toLowerCase())) {
                        resultList.add(o);
                    }
                    oReturn.values = resultList;
                    oReturn.count = resultList.size();
                }
            } else {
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
            items = (ArrayList<ResourceInfo>) results.values;
            notifyDataSetChanged();
        }
    }
}
