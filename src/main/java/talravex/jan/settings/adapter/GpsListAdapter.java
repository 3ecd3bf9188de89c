/*
 * Shows ChartSeries entries as GPS fix rows. Each row has a connection icon chosen by getEnabled,
 * an icon from getIcon, the name, and a multi-line text of position, motion and accuracy values.
 * The constructor reads the label strings once, and describeFix uses them on every bind. Clicks
 * and long clicks are passed by adapter position to an optional PositionListener.
 */
package talravex.jan.settings.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import talravex.jan.settings.R;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.model.ChartSeries;

/**
 * Each ChartSeries row is shown as a GPS fix.
 */
public class GpsListAdapter extends RecyclerView.Adapter<GpsListAdapter.GpsViewHolder> {

    private PositionListener listener;
    /**
     * Held by reference as passed in. A null list counts as empty in getItemCount, but getItem and
     * onBindViewHolder index it without checks.
     */
    private ArrayList<ChartSeries> gpsFixes;

    /**
     * Captions for the describeFix lines, resolved once from resources so that binding only
     * appends strings.
     */
    private String latitudeLabel;
    private String longitudeLabel;
    private String speedLabel;
    private String altitudeLabel;
    private String accuracyLabel;
    private String bearingLabel;
    private String timeLabel;
    private String providerLabel;

    public GpsListAdapter(Context context, ArrayList<ChartSeries> data) {
        gpsFixes = data;

        providerLabel = context.getResources().getString(R.string.gps_det_provider);
        timeLabel = context.getResources().getString(R.string.gps_det_time);
        bearingLabel = context.getResources().getString(R.string.gps_det_bearing);
        accuracyLabel = context.getResources().getString(R.string.gps_det_accuracy);
        speedLabel = context.getResources().getString(R.string.gps_det_speed);
        altitudeLabel = context.getResources().getString(R.string.gps_det_altitude);
        latitudeLabel = context.getResources().getString(R.string.gps_det_latitude);
        longitudeLabel = context.getResources().getString(R.string.gps_det_longitude);
    }

    public ChartSeries getItem(int position) {
        return gpsFixes.get(position);
    }

    // allows clicks events to be caught
    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {

        return gpsFixes != null ? gpsFixes.size() : 0;
    }

    @Override
    public GpsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_gps, parent, false);
        return new GpsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GpsViewHolder holder, int position) {
        // Both branches set an image, so a recycled row never keeps the connection state of the
        // row it showed before.
        if (gpsFixes.get(position).getEnabled()) {
            holder.connectIcon.setImageResource(R.drawable.connect_yes);
        } else {
            holder.connectIcon.setImageResource(R.drawable.connect_no);
        }

        // The getIcon() value is passed straight in as a drawable resource id, so it must hold a
        // valid id.
        holder.image.setImageResource(gpsFixes.get(position).getIcon());
        holder.nameText.setText(gpsFixes.get(position).getName());
        holder.addressText.setText(describeFix(gpsFixes.get(position)));

        // A click is ignored at NO_POSITION or when no listener is set. A long click reports
        // onItemLongClick and returns true, so no short click follows.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reading the position at click time keeps it right after items are inserted or
                // removed without this row being rebound.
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

    /**
     * Speed is in m/s, altitude and accuracy in m, and bearing has a º sign.
     */
    private String describeFix(ChartSeries fix) {
        // Values are appended as the getters return them, with no rounding or fixed number of
        // decimals.
        StringBuilder output = new StringBuilder();

        output.append(latitudeLabel).append(": ").append(fix.getLatitude()).append("\n");
        output.append(longitudeLabel).append(": ").append(fix.getLongitude()).append("\n");
        output.append(speedLabel).append(": ").append(fix.getSpeed()).append(" m/s\n");
        output.append(altitudeLabel).append(": ").append(fix.getAltitude()).append(" m\n");
        output.append(accuracyLabel).append(": ").append(fix.getAccuracy()).append(" m\n");
        // The bearing line has no trailing newline. The optional time line therefore starts with
        // its own "\n", and no empty line is left at the end.
        output.append(bearingLabel).append(": ").append(fix.getBearing()).append("\u00ba");

        // The time line is added only for a non-null, non-empty time text, so a row has six or
        // seven lines.
        if (!TextUtils.isEmpty(fix.getTimeText())) {
            output.append("\n").append(timeLabel).append(": ").append(fix.getTimeText());
        }

        return output.toString();
    }

    /**
     * Holds the row's views, found once by id when list_gps is inflated.
     */
    public class GpsViewHolder extends RecyclerView.ViewHolder {

        public View itemLayout;
        public TextView nameText;
        public TextView addressText;
        public ImageView image;
        public ImageView connectIcon;

        public GpsViewHolder(View view) {
            super(view);

            itemLayout = view.findViewById(R.id.layout);
            nameText = view.findViewById(R.id.name);
            addressText = view.findViewById(R.id.address);
            image = view.findViewById(R.id.image);
            connectIcon = view.findViewById(R.id.imageConnect);
        }
    }
}
