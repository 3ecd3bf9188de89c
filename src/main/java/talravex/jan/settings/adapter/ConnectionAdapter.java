/*
 * Shows NetworkInfo entries in a RecyclerView, one row per network. Each row shows type, state,
 * reason and extra info, plus a connected or not-connected icon. The caller supplies the list
 * through setNetworks, which replaces it and redraws every row, and registers a PositionListener
 * through setListener. Taps and long presses report the row's current adapter position to that
 * listener. Label prefixes are read from string resources once in the constructor and reused on
 * every bind.
 */
package talravex.jan.settings.adapter;

import android.content.Context;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import talravex.jan.settings.R;
import talravex.jan.settings.listener.PositionListener;

public class ConnectionAdapter extends RecyclerView.Adapter<ConnectionAdapter.ConnectionViewHolder> {
    private Context context;
    private PositionListener listener;
    private ArrayList<NetworkInfo> networks;

    /**
     * Each label already ends in ": ", so a bind only appends the value, e.g. the state label
     * followed by "CONNECTED".
     */
    private String stateLabel, reasonLabel, extraLabel, roamingLabel;

    public ConnectionAdapter(Context context, int type) {
        this.context = context;

        stateLabel = context.getResources().getString(R.string.state) + ": ";
        reasonLabel = context.getResources().getString(R.string.reason) + ": ";
        extraLabel = context.getResources().getString(R.string.extra) + ": ";
        roamingLabel = context.getResources().getString(R.string.roaming) + ": ";
    }

    public NetworkInfo getItem(int index) {
        return networks.get(index);
    }

    /**
     * Keeps the caller's list by reference and redraws every row. Until this is called,
     * getItemCount reports 0.
     */
    public void setNetworks(ArrayList<NetworkInfo> info) {
        this.networks = info;
        notifyDataSetChanged();
    }

    @Override
    public ConnectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_connection, parent, false);
        return new ConnectionViewHolder(view);
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return (networks != null ? networks.size() : 0);
    }

    @Override
    public void onBindViewHolder(final ConnectionViewHolder holder, int position) {
        // With an empty subtype name only the type name is shown. Otherwise both are joined with "
        // - ", giving e.g. "MOBILE - LTE".
        if (networks.get(position).getSubtypeName().equals(""))
            holder.name.setText(networks.get(position).getTypeName());
        else
            holder.name.setText(networks.get(position).getTypeName() + " - " + networks.get(position).getSubtypeName());

        holder.state.setText(stateLabel + stateToString(networks.get(position).getState()));
        // Reason and extra info share one line, separated by a comma.
        holder.reason.setText(reasonLabel + networks.get(position).getReason() + ", "
                + extraLabel + networks.get(position).getExtraInfo());
        holder.image.setImageResource(R.drawable.connection_type);

        // The connection icon is chosen by drawable name from isConnected(). When the name is not
        // found, getIdentifier gives 0 and the image is left unchanged.
        int iconResId = networks.get(position).isConnected() ?
                context.getResources().getIdentifier("connect_yes", "drawable", context.getPackageName()) :
                context.getResources().getIdentifier("connect_no", "drawable", context.getPackageName());
        if (iconResId != 0)
            holder.imageConnect.setImageResource(iconResId);

        // The listener reads the holder's adapter position at click time rather than the bound
        // position, so it stays correct after rows move. NO_POSITION means the row is being
        // removed, and the click is dropped.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION)
                    if (listener != null) {
                        listener.onItemClick(pos);
                    }
            }
        });

        holder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION)
                    if (listener != null) {
                        listener.onItemLongClick(pos);
                    }

                // The long press is reported as handled even when no listener is set, so no tap is
                // delivered after it.
                return true;
            }
        });
    }

    /**
     * Maps each NetworkInfo.State constant to its own name. Any other value, including null, falls
     * through to "UNKNOWN".
     */
    private String stateToString(NetworkInfo.State state) {
        if (NetworkInfo.State.CONNECTED == state)
            return "CONNECTED";
        else if (NetworkInfo.State.CONNECTING == state)
            return "CONNECTING";
        else if (NetworkInfo.State.DISCONNECTED == state)
            return "DISCONNECTED";
        else if (NetworkInfo.State.DISCONNECTING == state)
            return "DISCONNECTING";
        else if (NetworkInfo.State.SUSPENDED == state)
            return "SUSPENDED";
        else if (NetworkInfo.State.UNKNOWN == state)

            return "UNKNOWN";
        return "UNKNOWN";
    }

    public class ConnectionViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView name, state, reason;
        public ImageView image, imageConnect;

        public ConnectionViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.layout);
            name = (TextView) view.findViewById(R.id.name);
            state = (TextView) view.findViewById(R.id.state);
            reason = (TextView) view.findViewById(R.id.reason);

            image = (ImageView) view.findViewById(R.id.image);
            imageConnect = (ImageView) view.findViewById(R.id.imageConnect);
        }
    }
}
