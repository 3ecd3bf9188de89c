/*
 * Binds a list of ListItem entries to rows showing name, description and a version badge. Row taps
 * and long presses go by position to a PositionListener, and getItem maps that position back to
 * its entry. The device SDK level is read once in the constructor and compared against each item's
 * version code while binding.
 */
package talravex.jan.settings.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import talravex.jan.settings.R;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.model.ListItem;

/**
 * Lists sections, each with a badge whose background shows whether this device's SDK level reaches
 * the item's version code.
 */
public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder> {

    /**
     * Held by reference from the constructor. This adapter never adds or removes entries.
     */
    private ArrayList<ListItem> items;
    private PositionListener listener;
    /**
     * Read once, since the device API level stays the same while the app runs.
     */
    private int sdkVersion;

    public SectionAdapter(Context context, ArrayList<ListItem> items) {
        this.items = items;
        sdkVersion = Build.VERSION.SDK_INT;
    }

    public ListItem getItem(int position) {
        return items.get(position);
    }

    public void setListener(PositionListener listener) {
        this. listener = listener;
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView, infoView, versionView;
        public View layout;

        public SectionViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            nameView = (TextView) itemView.findViewById(R.id.name);
            infoView = (TextView) itemView.findViewById(R.id.info);
            versionView = (TextView) itemView.findViewById(R.id.version);
        }
    }

    @Override
    public int getItemCount(){
        return items != null ? items.size() : 0;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_section, parent, false);
        return new SectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SectionViewHolder holder, int position) {
        // Name and description are set on every bind, so recycled rows never show a previous
        // item's text.
        ListItem item = items.get(position);
        holder.nameView.setText(item.getName());
        holder.infoView.setText(item.getDesc());
        // getVersionCode must hold a decimal integer, or parseInt below throws and the bind fails.
        // On SDK 30, "30" gets the normal background and "31" gets the red one.
        holder.versionView.setText(item.getVersionCode() + "");

        // If android support version is at least the one written in string version code
        if(sdkVersion >= Integer.parseInt(item.getVersionCode())) {
            // Both branches set the badge background, so a recycled holder never keeps the color
            // from its previous row.
            holder.versionView.setBackgroundResource(R.drawable.version_background);
        }else{
            holder.versionView.setBackgroundResource(R.drawable.version_background_red);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taken at click time rather than bind time. NO_POSITION means the row has left
                // the layout, so nothing is reported.
                int position = holder.getAdapterPosition();
                if(position != RecyclerView.NO_POSITION) {
                    if(listener != null){
                        listener.onItemClick(position);
                    }
                }
            }
        });

        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int position = holder.getAdapterPosition();
                if(position != RecyclerView.NO_POSITION) {
                    if(listener != null){
                        listener.onItemLongClick(position);
                    }
                }
                // Returning true consumes the long press, so the click listener does not also fire
                // for it.
                return true;
            }
        });
    }
}
