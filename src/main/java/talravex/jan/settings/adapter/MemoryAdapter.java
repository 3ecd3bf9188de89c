/*
 * Lists running processes as rows with app name, icon, process name and PSS memory. Kill-icon
 * taps, row taps and long presses go by position to one StateListener. The list arrives through
 * setItems and is held by reference. removeItem deletes one entry and animates only that row,
 * while the label strings are resolved from resources once in the constructor.
 */
package talravex.jan.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import talravex.jan.settings.R;
import talravex.jan.settings.listener.StateListener;
import talravex.jan.settings.model.ProgressNotification;

public class MemoryAdapter extends RecyclerView.Adapter<MemoryAdapter.MemoryViewHolder> {

    /**
     * Null until setItems is called, and getItemCount reports 0 while it is null.
     */
    private ArrayList<ProgressNotification> items;
    private String sharedDirtyLabel, pssLabel, privateDirtyLabel;
    private StateListener listener;

    /**
     * Labels are read once here rather than looked up on every bind.
     */
    public MemoryAdapter(Context context) {
        this.sharedDirtyLabel = context.getResources().getString(R.string.memory_shared_dirty_short);
        this.pssLabel = context.getResources().getString(R.string.memory_pss);
        this.privateDirtyLabel = context.getResources().getString(R.string.memory_private_dirty_short);
    }

    public void removeItem(int position){
        // getItemCount() is 0 when items is null, so the check stops before items.size() is
        // reached. An out-of-range position, such as 3 in a three-item list, is ignored.
        if(getItemCount() > 0 && position < items.size()){
            items.remove(position);
            // Only the removed row animates out, and later rows shift up by one without the whole
            // list rebinding.
            notifyItemRemoved(position);
        }
    }

    public ProgressNotification getItem(int position) {
        return items.get(position);
    }

    /**
     * The caller's list is kept rather than copied, and every visible row is rebound.
     */
    public void setItems(ArrayList<ProgressNotification> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(StateListener listener) {
        this. listener = listener;
    }

    @Override
    public MemoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_memory, parent, false);
        return new MemoryViewHolder(view);
    }

    public class MemoryViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView, packageView, pssView;
        public View layout;
        public ImageView iconView, killView;

        public MemoryViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            nameView = (TextView) itemView.findViewById(R.id.name);
            pssView = (TextView) itemView.findViewById(R.id.pss);
            packageView = (TextView) itemView.findViewById(R.id.packageTxt);
            iconView = (ImageView) itemView.findViewById(R.id.image);
            killView = (ImageView) itemView.findViewById(R.id.imgKill);
        }
    }

    @Override
    public int getItemCount(){
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(final MemoryViewHolder holder, int position) {
        // Skip binding when the position is no longer in the list
        if(items.isEmpty() || items.size() <= position) { return; }

        holder.nameView.setText(items.get(position).getAppName());
        holder.iconView.setImageDrawable(items.get(position).getIcon());
        holder.packageView.setText(items.get(position).getProcessName());
        // getPss is in kB, e.g. 2048 is shown as "2048 kB" after the label.
        holder.pssView.setText(pssLabel + ": " + items.get(position).getPss() + " kB");

        // Tapping the kill icon reports onRemoveClick, tapping the row reports onItemClick, and
        // long-pressing it reports onItemLongClick. All three pass the holder's position at click
        // time.
        holder.killView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row removed by removeItem can still be tapped during its exit animation. Its
                // position is then NO_POSITION, and no callback is sent.
                int position = holder.getAdapterPosition();
                if(position != RecyclerView.NO_POSITION) {
                    if(listener != null){
                        listener.onRemoveClick(position);
                    }
                }
            }
        });

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                // Consuming the long press keeps the row's click listener from firing for the same
                // touch.
                return true;
            }
        });
    }
}
