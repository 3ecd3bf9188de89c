/*
 * Shows a list of SensorItem rows, each with its Sensor's name and the item's address, and
 * forwards taps and long presses to a PositionListener by current adapter position. The list is
 * held by reference: setSensors swaps in another list and redraws every row, and getSensor reads
 * from that same list, so a position from a tap maps to the item on screen. A null list shows
 * nothing because getItemCount returns 0.
 */
package talravex.jan.settings.adapter;

import android.content.Context;
import android.hardware.Sensor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import talravex.jan.settings.R;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.model.SensorItem;

public class SensorAdapter extends RecyclerView.Adapter<SensorAdapter.SensorViewHolder> {
	private List<SensorItem> sensors;
	private PositionListener listener;
	
	public SensorAdapter(Context context, List<SensorItem> sensors) {
        this.sensors = sensors;
    }

	public SensorItem getSensor(int position) {
		// position must lie within the current list, or get throws IndexOutOfBoundsException.
		return sensors.get(position);
	}
	
	public void setListener(PositionListener listener) {
		this.listener = listener;
	}
	
    public void setSensors(List<SensorItem> sensors) {
    	this.sensors = sensors;
        // notifyDataSetChanged redraws all rows, since nothing is known about which items changed.
        notifyDataSetChanged();
    }
    
    public class SensorViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView nameView;
        public TextView addressView;
        public ImageView imageView;

        public SensorViewHolder(View view) {
            super(view);
            layout = (View) view.findViewById(R.id.layout);
            nameView = (TextView) view.findViewById(R.id.name);
            addressView = (TextView) view.findViewById(R.id.address);
            imageView = view.findViewById(R.id.image);
            // The icon is set once per holder here, since every row shows the same drawable and
            // binding never changes it.
            imageView.setImageResource(R.drawable.sensor_type);
        }
    }

    @Override
    public SensorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bt_darker, parent, false);
        return new SensorViewHolder(rowView);
    }

    @Override
    public int getItemCount() {
        return sensors != null ? sensors.size() : 0;
    }

    @Override
    public void onBindViewHolder(final SensorViewHolder holder, int position) {
    	final SensorItem item = sensors.get(position);
    	// getSensor must not return null for any item, or getName throws.
    	Sensor sensor = item.getSensor();
        holder.nameView.setText(sensor.getName());
        holder.addressView.setText(item.getAddress());
        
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
        		// Read at tap time so the reported position follows later moves; taps on
        		// NO_POSITION are dropped.
        		int position = holder.getAdapterPosition();
        		if(position != RecyclerView.NO_POSITION) {
        			if(listener != null) listener.onItemLongClick(position);
        		}
        		return true;
			}
		});
    }
    
}
