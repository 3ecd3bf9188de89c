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
import talravex.jan.settings.model.MessageInfo;
import talravex.jan.settings.util.TextHighlighter;

/**
 * items is the list on screen. allItems is the unfiltered copy searched by both name and
 * aliases.
 */
public class CharsetAdapter extends RecyclerView.Adapter<CharsetAdapter.CharsetViewHolder> implements Filterable {
	private Context context;
	private String aliasPrefix;
	/**
	 * The last filter query, read by onBindViewHolder to highlight matches in both text views.
	 */
	public String query = "";
	private ArrayList<MessageInfo> items, allItems;
	private CharsetFilter filter;
	private PositionListener listener;
	
	public CharsetAdapter(Context context, ArrayList<MessageInfo> items) {
        this.context = context;
        this.items = items;
        // The copy keeps the full list for filtering. items must not be null here.
        allItems = new ArrayList<MessageInfo>();
        allItems.addAll(items);
        
        // Built once, so every alias line reads as the label, a colon and a space, then the
        // aliases.
        aliasPrefix = context.getResources().getString(R.string.aliases) + ": ";
    }
    
    public MessageInfo getItem(int position) {
    	return items.get(position);
    }
    
	@Override
	public Filter getFilter() {
		if(filter == null) filter = new CharsetFilter();
		return filter;
	}
	
	public void setListener(PositionListener listener) {
		this.listener = listener;
	}
	
	public class CharsetViewHolder extends RecyclerView.ViewHolder {
        public View layout;
		public TextView nameView;
        public TextView infoView;
        public ImageView imageView;

        public CharsetViewHolder(View view) {
            super(view);
            layout = (View) view.findViewById(R.id.layout);
            nameView = (TextView) view.findViewById(R.id.name);
            infoView = (TextView) view.findViewById(R.id.info);
            imageView = (ImageView) view.findViewById(R.id.image);
        }
    }

	@Override
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public CharsetViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_charset, viewGroup, false);
        return new CharsetViewHolder(rowView);
	}

	@Override
	public void onBindViewHolder(final CharsetViewHolder holder, int position) {
		final MessageInfo result = items.get(position);
		TextHighlighter.setHighlightedText(context, holder.nameView, result.getName(), query);
		
		// The alias line is set only when hasAliases is true. Otherwise it is GONE, so it takes no
		// space in the row.
		if(result.hasAliases()) {
			TextHighlighter.setHighlightedText(context, holder.infoView, aliasPrefix + result.getAliases(), query);
	        holder.infoView.setVisibility(View.VISIBLE);
		} else  holder.infoView.setVisibility(View.GONE);
		
		
	    // Picks a drawable by name from canEncode. A result of 0 means the drawable is missing,
	    // and the unknown icon is shown instead.
	    int iconResId = result.canEncode() ? 
	    		context.getResources().getIdentifier("encode_yes", "drawable", context.getPackageName()) : 
	    		context.getResources().getIdentifier("encode_no", "drawable", context.getPackageName());
	    
	    if (iconResId != 0) holder.imageView.setImageResource(iconResId);
		else holder.imageView.setImageResource(R.drawable.ic_action_unknown);
		
		holder.layout.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			int position = holder.getAdapterPosition();
    			if(position != RecyclerView.NO_POSITION) {
    				if(listener != null) listener.onItemClick(position);
    			}
    		}
    	});
    	
		holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				int position = holder.getAdapterPosition();
				if(position != RecyclerView.NO_POSITION) {
					if(listener != null) listener.onItemLongClick(position);
				}
				return true;
			}
		});
		
	}
	
	/**
	 * Our custom Filter, used for query input
	 * 
	 *
	 */
	private class CharsetFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence query) {
			query = query.toString();
			FilterResults results = new FilterResults();
			if (query != null && query.length() != 0) {
				ArrayList<MessageInfo> results_containsQuery = new ArrayList<MessageInfo>();
				for (MessageInfo entity : allItems) {
					// The name is checked before the aliases, so each entry is added at most
					// once. getName and getAliases must both be non-null for every entry, or
					// toLowerCase throws.
					if (entity.getName().toLowerCase(Locale.getDefault()).contains(query.toString().toLowerCase())) {
						results_containsQuery.add(entity);
					} else if (entity.getAliases().toLowerCase(Locale.getDefault()).contains(query.toString().toLowerCase())) {
						results_containsQuery.add(entity);
					}
					results.values = results_containsQuery;
					results.count = results_containsQuery.size();
				}
			} else {
				// An empty query makes items the same list object as allItems.
				results.values = allItems;
				results.count = allItems.size();
			}
			return results;
			
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the main thread. If the snapshot is empty and the query is not, values is
			// null, so the list shows empty. Stored with the list, so that rebinding highlights the
			// same text that was matched.
			query = constraint.toString();
			items = (ArrayList<MessageInfo>) results.values;
			notifyDataSetChanged();
		}

	}

}
