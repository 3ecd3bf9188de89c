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
import talravex.jan.settings.model.InstalledApp;
import talravex.jan.settings.util.TextHighlighter;

/**
 * times is the list on screen. allTimes is a copy that the filter searches, and it is built only
 * by setTimes.
 */
public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.TimeViewHolder> implements Filterable {
	private ArrayList<InstalledApp> times, allTimes;
	private PositionListener listener;
	private TimeFilter filter;
	private Context context;
	private String query = "";
	
	/**
	 * Both lists start null, so the list is empty until setTimes runs. setTimes must receive a
	 * non-null list before filtering, because the filter iterates allTimes.
	 */
	public TimeAdapter(Context context) {
        this.context = context;
    }

	public InstalledApp getTime(int position) {
		return times.get(position);
	}
	
	@Override
	public Filter getFilter() {
		if(filter == null) filter = new TimeFilter();
		return filter;
	}
	
	/**
	 * The snapshot is refilled as a copy, so filtering never changes it. A null argument empties
	 * the display but keeps the previous snapshot for the filter.
	 */
	public void setTimes(ArrayList<InstalledApp> times) {
    	this.times = times;
    	if(times != null) {
    		if (this.allTimes == null) {
        		allTimes = new ArrayList<InstalledApp>();
        	} else allTimes.clear();
        	
        	allTimes.addAll(times);
    	}
    	notifyDataSetChanged();
    }
    
    public class TimeViewHolder extends RecyclerView.ViewHolder {
    	public View layout;
        public TextView nameView;
        public TextView addressView;
        public ImageView imageView;

        public TimeViewHolder(View view) {
            super(view);
            layout = (View) view.findViewById(R.id.layout);
            nameView = (TextView) view.findViewById(R.id.name);
            addressView = (TextView) view.findViewById(R.id.address);
            imageView = view.findViewById(R.id.image);
        }
    }

    @Override
    public TimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bt_darker, parent, false);
        return new TimeViewHolder(rowView);
    }

    public void setListener(PositionListener listener) {
		this.listener = listener;
	}
    
    @Override
    public int getItemCount() {
        return times != null ? times.size() : 0;
    }

    @Override
    public void onBindViewHolder(final TimeViewHolder holder, int position) {
    	InstalledApp item = times.get(position);
    	// Uses the last filter query, so rows rebound after filtering highlight the matched text.
    	TextHighlighter.setHighlightedText(context, holder.nameView, item.getZoneId(), query);
        holder.addressView.setText(item.getOffsetAndTime());
        
        // Night entries get the time_night drawable and day ones get time_day. Either falls
        // back to the unknown icon when the drawable is missing.
        if(item.isNight()) {
        	// try to get icon from local drawable, if not found, choose default one
    	    int iconResId = context.getResources().getIdentifier("time_night", "drawable", context.getPackageName());
    	    if (iconResId != 0) holder.imageView.setImageResource(iconResId);
    		else holder.imageView.setImageResource(R.drawable.ic_action_unknown);
        } else {
        	// try to get icon from local drawable, if not found, choose default one
    	    int iconResId = context.getResources().getIdentifier("time_day", "drawable", context.getPackageName());
    	    if (iconResId != 0) holder.imageView.setImageResource(iconResId);
    		else holder.imageView.setImageResource(R.drawable.ic_action_unknown);
        } 
                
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
	private class TimeFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence query) {
			// Runs on a worker thread. Only the zone id is matched, and every zone id must be
			// non-null.
			query = query != null ? query.toString() : "";
			FilterResults results = new FilterResults();
			if (query != null && query.length() != 0) {
				ArrayList<InstalledApp> results_containsQuery = new ArrayList<InstalledApp>();
				for (InstalledApp entity : allTimes) {
					if (entity.getZoneId().toLowerCase(Locale.getDefault()).contains(query.toString().toLowerCase())) {
						results_containsQuery.add(entity);
					}
					results.values = results_containsQuery;
					results.count = results_containsQuery.size();
				}
			} else {
				// An empty query makes times the same list object as allTimes.
				results.values = allTimes;
				results.count = allTimes.size();
			}
			return results;

		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the main thread and swaps in the filtered list. If the snapshot is empty and
			// the query is not, values is null, so the list shows empty. The query is stored
			// with the list, so rows highlight the text it matched.
			query = constraint != null ? constraint.toString() : "";
			times = (ArrayList<InstalledApp>) results.values;
			notifyDataSetChanged();
		}

	}
    
}
