/*
 * Lists Bluetooth devices in a RecyclerView, one row per device with its name, its address and a
 * fixed icon. Short and long clicks on a row go to a PositionListener as adapter positions. The
 * adapter indexes the caller's own list, so changes to it show only after the caller notifies the
 * adapter.
 */
package talravex.jan.settings.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import talravex.jan.settings.R;
import talravex.jan.settings.listener.PositionListener;

public class BluetoothDeviceAdapter extends RecyclerView.Adapter<BluetoothDeviceAdapter.DeviceHolder> {
    private PositionListener listener;
    /**
     * The caller's list, held directly rather than copied; binding and getItem both index it.
     */
    private final ArrayList<BluetoothDevice> devices;

    public BluetoothDeviceAdapter(Context context, ArrayList<BluetoothDevice> devices) {
        this.devices = devices;
    }

    /**
     * Use with a position from the listener to get the device that row shows.
     */
    public BluetoothDevice getItem(int position) {
        return this.devices.get(position);
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return (devices != null) ? devices.size() : 0;
    }

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bt, parent, false);
        return new DeviceHolder(view);
    }

    @Override
    public void onBindViewHolder(final DeviceHolder holder, int position) {
        // getName() can return null, which the TextView shows as empty text.
        holder.nameView.setText(devices.get(position).getName());
        holder.addressView.setText(devices.get(position).getAddress());
        // The icon is the same for every device.
        holder.iconView.setImageResource(R.drawable.ic_action_bt_device);

        // Handle clicks
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A position of -1 is ignored, and clicks do nothing until a listener is set. A
                // short click calls onItemClick; a long click calls onItemLongClick.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && listener != null)
                    listener.onItemClick(position);
            }
        });
        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The position is read at click time, since the row may have moved since binding.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && listener != null)
                    listener.onItemLongClick(position);
                // Returning true consumes the long press, so no short click follows.
                return true;
            }
        });
    }

    /**
     * Caches the row's child views once, when the row is inflated.
     */
    public class DeviceHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView nameView;
        public TextView addressView;
        public ImageView iconView;

        public DeviceHolder(View view) {
            super(view);

            // Initialize
            this.layout = (View) view.findViewById(R.id.layout);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.addressView = (TextView) view.findViewById(R.id.address);
            this.iconView = (ImageView) view.findViewById(R.id.image);
        }
    }
}
