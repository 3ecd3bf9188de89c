/*
 * Shows a list of labels, each with five yes/no icons, one for each of the parallel int arrays
 * sdk15, sdk16, sdk17, sdk18 and sdk21. Row i reads index i of every array, so each array must be
 * at least as long as the label list. Rows have no click handling.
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

public class GraphicListAdapter extends RecyclerView.Adapter<GraphicListAdapter.GraphicViewHolder> {

    /**
     * The row count comes from this list alone; the flag arrays are never checked for size.
     */
    private ArrayList<String> labels;
    private int[] sdk15Flags;
    private int[] sdk16Flags;
    private int[] sdk17Flags;
    private int[] sdk18Flags;
    private int[] sdk21Flags;

    /**
     * The arrays are stored by reference, so later changes to them show up on the next bind.
     */
    public GraphicListAdapter(Context context, ArrayList<String> items, int[] sdk15, int[] sdk16, int[] sdk17, int[] sdk18, int[] sdk21) {
        labels = items;

        sdk15Flags = sdk15;
        sdk16Flags = sdk16;
        sdk17Flags = sdk17;
        sdk18Flags = sdk18;
        sdk21Flags = sdk21;
    }

    @Override
    public int getItemCount() {
        return labels != null ? labels.size() : 0;
    }

    @Override
    public void onBindViewHolder(GraphicViewHolder holder, int position) {
        holder.nameText.setText(labels.get(position));

        // Only the value 1 shows the yes icon. A 0, or any other value such as 2 or -1, shows the
        // no icon.
        holder.sdk15Icon.setImageResource((sdk15Flags[position] == 1) ? R.drawable.graphic_yes : R.drawable.graphic_no);
        holder.sdk16Icon.setImageResource((sdk16Flags[position] == 1) ? R.drawable.graphic_yes : R.drawable.graphic_no);
        holder.sdk17Icon.setImageResource((sdk17Flags[position] == 1) ? R.drawable.graphic_yes : R.drawable.graphic_no);
        holder.sdk18Icon.setImageResource((sdk18Flags[position] == 1) ? R.drawable.graphic_yes : R.drawable.graphic_no);
        holder.sdk21Icon.setImageResource((sdk21Flags[position] == 1) ? R.drawable.graphic_yes : R.drawable.graphic_no);
    }

    @Override
    public GraphicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_graphic, parent, false);

        return new GraphicViewHolder(itemView);
    }

    /**
     * Caches the name text and the five icon views of one row.
     */
    public class GraphicViewHolder extends RecyclerView.ViewHolder {

        public View itemLayout;
        public TextView nameText;
        public ImageView sdk15Icon;
        public ImageView sdk16Icon;
        public ImageView sdk17Icon;
        public ImageView sdk18Icon;
        public ImageView sdk21Icon;

        public GraphicViewHolder(View view) {
            super(view);

            itemLayout = view.findViewById(R.id.layout);
            nameText = view.findViewById(R.id.name);

            sdk15Icon = view.findViewById(R.id.sdk15);
            sdk16Icon = view.findViewById(R.id.sdk16);
            sdk17Icon = view.findViewById(R.id.sdk17);
            sdk18Icon = view.findViewById(R.id.sdk18);
            sdk21Icon = view.findViewById(R.id.sdk21);
        }
    }
}
