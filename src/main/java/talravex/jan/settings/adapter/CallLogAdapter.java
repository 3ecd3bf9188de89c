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
import talravex.jan.settings.listener.StateListener;
import talravex.jan.settings.model.DeviceInfo;
import talravex.jan.settings.util.TextHighlighter;

/**
 * calls is the list on screen. allCalls is the unfiltered snapshot that the filter searches.
 */
public class CallLogAdapter extends RecyclerView.Adapter<CallLogAdapter.CallViewHolder> implements Filterable {
	private CallFilter filter;
	private ArrayList<DeviceInfo> calls, allCalls;
	private String query = "";
	private StateListener listener;
	private Context context;
	
	/**
	 * allCalls is a separate copy; removeCall takes the call out of both. calls must not be null
	 * here.
	 */
	public CallLogAdapter(Context context, ArrayList<DeviceInfo> calls) {
        this.context = context;
        this.calls = calls;
        allCalls = new ArrayList<DeviceInfo>();
        allCalls.addAll(calls);
    }

	/**
	 * A position at or past the current size is ignored. Otherwise the row is removed with an
	 * animated notify instead of a full redraw.
	 */
	public void removeCall(int position) {
		if(getItemCount() > 0 && position < calls.size()) {
			allCalls.remove(calls.remove(position));
			notifyItemRemoved(position);
		}
	}
	
	public DeviceInfo getCall(int position) {
		return calls.get(position);
	}
	
	@Override
	public Filter getFilter() {
		if(filter == null) filter = new CallFilter();
		return filter;
	}
	
	public void setListener(StateListener listener) {
		this.listener = listener;
	}

	public class CallViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView numberView;
        public TextView dateView;
        public TextView durationView;
        public ImageView imageView;
        public ImageView killImage;

        public CallViewHolder(View view) {
            super(view);
            layout = (View) view.findViewById(R.id.layout);
            numberView = (TextView) view.findViewById(R.id.number);
            dateView = (TextView) view.findViewById(R.id.date);
            durationView = (TextView) view.findViewById(R.id.duration);
            imageView = (ImageView) view.findViewById(R.id.image);
            killImage = (ImageView) view.findViewById(R.id.imgKill);
        }
    }

    @Override
    public CallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_call, parent, false);
        return new CallViewHolder(rowView);
    }

    @Override
    public int getItemCount() {
        return calls != null ? calls.size() : 0;
    }

    @Override
    public void onBindViewHolder(final CallViewHolder holder, int position) {
    	DeviceInfo call = calls.get(position);
    	// Only an empty-string name falls back to the number. A null name is not treated as empty,
    	// so it reaches the placeholder below.
    	if(call.getName() != null && call.getName().equals("")) {
    		// empty name, show the number instead
    		if (call.getNumber() != null) {
    			TextHighlighter.setHighlightedText(context, holder.numberView, call.getNumber(), query);
    		} else {
    			holder.numberView.setText("-----");
    		}
    		
    	} else {
    		// show the name
    		if (call.getName() != null) {
    			TextHighlighter.setHighlightedText(context, holder.numberView, call.getName(), query);
    		} else {
    			holder.numberView.setText("-----");
    		}
    		
    	}
    	holder.durationView.setText(call.getDurationText());
    	holder.dateView.setText(call.getDateText());
    	// getIcon is passed as a drawable resource id, so it must hold a valid one.
    	holder.imageView.setImageResource(call.getIcon());
    	
    	// The kill icon, the row tap and the long press each report a different listener callback
    	// for the same position.
    	holder.killImage.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			int position = holder.getAdapterPosition();
    			if(position != RecyclerView.NO_POSITION) {
    				if(listener != null) listener.onRemoveClick(position);
    			}
    		}
    	});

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
	 * Filters calls by name or model, used for query input
	 * 
	 *
	 */
	private class CallFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence query) {
			query = query.toString();
			FilterResults results = new FilterResults();
			if (query != null && query.length() != 0) {
				ArrayList<DeviceInfo> results_containsQuery = new ArrayList<DeviceInfo>();
				// The number is checked first and the name only when the number misses, so each entry
				// is added at most once. Number and name must be non-null for every entry, or
				// toLowerCase throws.
				for (DeviceInfo entity : allCalls) {
					if (entity.getNumber().toLowerCase(Locale.getDefault()).contains(query.toString().toLowerCase())) {
						results_containsQuery.add(entity);
					} else if (entity.getName().toLowerCase(Locale.getDefault()).contains(query.toString().toLowerCase())) {
						results_containsQuery.add(entity);
					}
					results.values = results_containsQuery;
					results.count = results_containsQuery.size();
				}
			} else {
				// An empty query makes calls the same list object as allCalls.
				results.values = allCalls;
				results.count = allCalls.size();
			}
			return results;
			
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the main thread after filtering. With an empty snapshot and a non-empty
			// query, results.values stays null, so the list shows empty through getItemCount. The
			// query is stored with the list, so onBindViewHolder highlights the text it matched.
			query = constraint.toString();
			calls = (ArrayList<DeviceInfo>) results.values;
			notifyDataSetChanged();
		}

	}
}
