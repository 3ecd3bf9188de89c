/*
 * Fills the rows of a dialog list from StorageItem entries, showing each item's icon, its label
 * and a line that joins a usage label to the item's size text. Views are inflated once per row and
 * their children cached in a UsageHolder kept as the row's tag, so recycled rows skip the lookups.
 */
package talravex.jan.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import talravex.jan.settings.R;
import talravex.jan.settings.holder.UsageHolder;
import talravex.jan.settings.model.StorageItem;

/**
 * Adapter for Connection Dialog
 * 
 *
 */
public class UsageDialogAdapter extends ArrayAdapter<StorageItem> {
    private Context context;
    private ArrayList<StorageItem> items;
    private String usageLabel;

    public UsageDialogAdapter(Context context, int layoutResourceId, ArrayList<StorageItem> items) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.items = items;
        usageLabel = context.getResources().getString(R.string.connection_dialog_usage);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        UsageHolder holder = null;
         
        if(row == null) {
            LayoutInflater inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            row = inflater.inflate(R.layout.item_dialog_list_usage, null);
             
            holder = new UsageHolder();
            holder.icon = (ImageView)row.findViewById(R.id.image);
            holder.title = (TextView)row.findViewById(R.id.txtTitle);
            holder.description = (TextView)row.findViewById(R.id.txtDesc);
             
            row.setTag(holder);
        } else {
            // convertView was created by the branch above, so its tag is a UsageHolder.
            holder = (UsageHolder)row.getTag();
        }
         
        holder.icon.setImageDrawable(items.get(position).getIcon());
        holder.title.setText(items.get(position).getLabel());
        // With a label L and a size text S this reads "L: S"; the label is read once in the
        // constructor.
        holder.description.setText(usageLabel + ": " + items.get(position).getSizeText());
         
        return row;
    }
   
}
