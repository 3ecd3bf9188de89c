/*
 * Binds Wi-Fi SettingsRecord rows in a RecyclerView and forwards taps and long presses to a
 * PositionListener by row position. The list is the caller's, kept by reference and read on each
 * bind. onBindViewHolder picks the saved-network or scan-result form for each record and sets the
 * visibility of the bssid, extra, level and priority views to match, because a recycled row may
 * have shown the other form. Icons are looked up by drawable name and left unchanged when none
 * matches.
 */
package talravex.jan.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import talravex.jan.settings.R;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.model.SettingsRecord;

/**
 * Lists SettingsRecord rows in two forms. Saved records show as saved networks with a priority.
 * All others show as scan results with bssid, frequency and signal level.
 */
public class WifiAdapter extends RecyclerView.Adapter<WifiAdapter.WifiViewHolder> {
    private PositionListener listener;
    private Context context;
    /**
     * Kept by reference, so binds read whatever the caller's list holds at that time.
     */
    private ArrayList<SettingsRecord> wifiList;

    public WifiAdapter(Context context, ArrayList<SettingsRecord> wifiList, int orientation) {
        this.context = context;
        this.wifiList = wifiList;
    }

    public SettingsRecord getItem(int index) {
        return wifiList.get(index);
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return (wifiList != null ? wifiList.size() : 0);
    }

    @Override
    public WifiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_wifi, parent, false);
        return new WifiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final WifiViewHolder holder, int position) {
        SettingsRecord item = wifiList.get(position);
        // Saved records hide the scan-only views (extra, bssid, level block) and show the priority
        // block.
        if (item.isSaved()) {
            int iconResId = context.getResources().getIdentifier("wifi_saved", "drawable", context.getPackageName());
            if (iconResId != 0)
                holder.image.setImageResource(iconResId);

            holder.ssid.setText(item.getTitle());
            holder.extra.setVisibility(View.GONE);
            holder.bssid.setVisibility(View.GONE);
            holder.viewLevel.setVisibility(View.GONE);
            holder.viewPriority.setVisibility(View.VISIBLE);
            // The level is shown bare as a priority here, but with a "dBm" suffix in the other
            // branch.
            holder.level.setText(item.getLevel() + "");
        } else {
            // getIdentifier gives 0 when no drawable has this name, and the image is then left as
            // it was.
            int iconResId = context.getResources().getIdentifier("wifi_search", "drawable", context.getPackageName());
            if (iconResId != 0)
                holder.image.setImageResource(iconResId);

            holder.ssid.setText(item.getTitle());
            holder.bssid.setText(item.getSubtitle());
            // Frequency and level get unit suffixes, e.g. 2412 becomes "2412MHz" and -60 becomes
            // "-60dBm".
            holder.extra.setText(item.getFrequency() + "MHz");
            holder.extra.setVisibility(View.VISIBLE);
            holder.bssid.setVisibility(View.VISIBLE);
            // levelLayout is made visible only in this branch; the saved branch leaves its
            // visibility as it was.
            holder.levelLayout.setVisibility(View.VISIBLE);
            holder.viewLevel.setVisibility(View.VISIBLE);
            holder.viewPriority.setVisibility(View.GONE);
            holder.level.setText(item.getLevel() + "dBm");
        }

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time. NO_POSITION, which occurs while a row is being
                // removed, is ignored.
                final int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION)
                    if (listener != null) {
                        // A tap reports onItemClick and a long press reports
                        // onItemLongClick.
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
                // Returning true consumes the long press even with no listener, so no tap follows
                // it.
                return true;
            }
        });
    }

    public class WifiViewHolder extends RecyclerView.ViewHolder {
        public View root, viewLevel, viewPriority;
        public FrameLayout levelLayout;
        public TextView ssid, bssid, extra, level;
        public ImageView image;

        public WifiViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.layout);
            levelLayout = (FrameLayout) view.findViewById(R.id.layoutLevel);
            ssid = (TextView) view.findViewById(R.id.ssid);
            bssid = (TextView) view.findViewById(R.id.bssid);
            extra = (TextView) view.findViewById(R.id.extra);
            level = (TextView) view.findViewById(R.id.level);
            viewLevel = view.findViewById(R.id.viewLevel);
            viewPriority = view.findViewById(R.id.viewPriority);
            image = (ImageView) view.findViewById(R.id.image);
        }
    }
}
