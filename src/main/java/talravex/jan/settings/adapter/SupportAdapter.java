/*
 * Renders a table with one row string per line, split on pipes into a name and seven flags shown
 * as yes or no graphics in the columns whose views are named sdk8 through sdk24. Rows have no
 * click handling, and nothing is cached, so each bind splits the string again. A null array shows
 * an empty table.
 */
package talravex.jan.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import talravex.jan.settings.R;

/**
 * Support table of sensors per SDK level
 *
 */
public class SupportAdapter extends RecyclerView.Adapter<SupportAdapter.SupportViewHolder> {
	/**
	 * Each element needs at least eight pipe-separated fields; fields after the eighth are
	 * ignored.
	 */
	private String[] rows;
	
	public SupportAdapter(Context context, String[] rows) {
        this.rows = rows;
    }
    
    /**
     * Holds one view per SDK column so binding avoids a findViewById call for each column on every
     * scroll.
     */
    public class SupportViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView sdk8Icon;
        public ImageView sdk9Icon;
        public ImageView sdk14Icon;
        public ImageView sdk18Icon;
        public ImageView sdk19Icon;
        public ImageView sdk20Icon;
        public ImageView sdk24Icon;

        public SupportViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.name);
            sdk8Icon = (ImageView) view.findViewById(R.id.sdk8);
            sdk9Icon = (ImageView) view.findViewById(R.id.sdk9);
            sdk14Icon = (ImageView) view.findViewById(R.id.sdk14);
            sdk18Icon = (ImageView) view.findViewById(R.id.sdk18);
            sdk19Icon = (ImageView) view.findViewById(R.id.sdk19);
            sdk20Icon = (ImageView) view.findViewById(R.id.sdk20);
            sdk24Icon = (ImageView) view.findViewById(R.id.sdk24);
        }
    }

    @Override
    public SupportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_sensor_support, parent, false);
        return new SupportViewHolder(rowView);
    }

    @Override
    public int getItemCount() {
        return rows != null ? rows.length : 0;
    }

    @Override
    public void onBindViewHolder(final SupportViewHolder holder, int position) {
    	// rows[position] must be non-null, or split throws NullPointerException.
    	String row = rows[position];
    	// The pipe is escaped because split takes a regex. Example: "Light|0|1|1|1|1|1|1" shows
    	// "no" for SDK 8 and "yes" for the rest. split drops trailing empty fields, so
    	// "Light|1|1|1|1|1|1|" yields only seven parts and fields[7] throws.
    	String[] fields = row.split("\\|");
    	// The name column is the text before the first pipe. A row with no pipe at all leaves
    	// fields with one element, so fields[1] below throws.
    	holder.nameView.setText(fields[0]);
    	// Only the exact text "1" picks the yes graphic; "0", "true", " 1" or an empty field all
    	// show no.
    	holder.sdk8Icon.setImageResource(fields[1].equalsIgnoreCase("1") ? R.drawable.graphic_yes : R.drawable.graphic_no);
    	holder.sdk9Icon.setImageResource(fields[2].equalsIgnoreCase("1") ? R.drawable.graphic_yes : R.drawable.graphic_no);
    	holder.sdk14Icon.setImageResource(fields[3].equalsIgnoreCase("1") ? R.drawable.graphic_yes : R.drawable.graphic_no);
    	holder.sdk18Icon.setImageResource(fields[4].equalsIgnoreCase("1") ? R.drawable.graphic_yes : R.drawable.graphic_no);
    	holder.sdk19Icon.setImageResource(fields[5].equalsIgnoreCase("1") ? R.drawable.graphic_yes : R.drawable.graphic_no);
    	holder.sdk20Icon.setImageResource(fields[6].equalsIgnoreCase("1") ? R.drawable.graphic_yes : R.drawable.graphic_no);
    	holder.sdk24Icon.setImageResource(fields[7].equalsIgnoreCase("1") ? R.drawable.graphic_yes : R.drawable.graphic_no);
    }
    
}
