/*
 * Shows a fixed list of feature rows built from parallel arrays, each row with a name, an icon
 * looked up by name, a version number and an info line. The checked list marks which rows are
 * supported. Supported rows show their info text and pass clicks to the PositionListener. The
 * other rows show a red message formatted with a version name from AndroidVersions and ignore
 * clicks. Every array and the checked list are read at the same position, and names sets the row
 * count.
 */
package talravex.jan.settings.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import talravex.jan.settings.R;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.util.AndroidVersions;

public class RowAdapter extends RecyclerView.Adapter<RowAdapter.RowHolder>{
    private Context context;
    /**
     * One flag per row, read on every bind to choose between the supported and unsupported look.
     */
    private ArrayList<Boolean> checked;
    private String[] names;
    private String[] infos;
    private String[] iconNames;
    /**
     * Numbers shown in versionView and used to build the unsupported message.
     */
    private int[] versions;
    private String unsupportedLongText;
    private String unsupportedShortText;
    private PositionListener listener;

    public RowAdapter(Context context, ArrayList<Boolean> checked, String[] names, String[] infos, String[] descriptions, int[] versions, String[] iconNames) {
        this.context = context;
        this.checked = checked;
        this.names = names;
        this.infos = infos;
        this.iconNames = iconNames;
        this.versions = versions;

        unsupportedLongText = context.getResources().getString(R.string.unsupported_long);
        unsupportedShortText = context.getResources().getString(R.string.unsupported_short);
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Only names sets the count, so checked, infos, versions and iconNames must each be at
        // least as long.
        return (names != null) ? names.length : 0;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row, parent, false);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(final RowHolder holder, int position) {
        holder.nameView.setText(names[position]);
        // The + "" turns the int into text; the int alone would make setText treat it as a string
        // resource id.
        holder.versionView.setText(versions[position] + "");
        // Reset on every bind, since recycled holders keep whatever the last row set.
        holder.layout.setBackgroundResource(R.drawable.list_row);

        int resId = context.getResources().getIdentifier(iconNames[position], "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, so the unknown icon is used
        // instead.
        if (resId != 0)
            holder.iconView.setImageResource(resId);
        else
            holder.iconView.setImageResource(R.drawable.ic_action_unknown);

        if (checked.get(position)) {
            holder.infoView.setText(infos[position]);
            holder.versionView.setBackgroundResource(R.drawable.version_background);
            holder.infoView.setTextColor(context.getResources().getColor(R.color.list_desc));

            // Handle clicks
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A position of -1 is ignored, and clicks do nothing until a listener is set.
                    // A short click calls onItemClick; a long click calls onItemLongClick.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && listener != null)
                        listener.onItemClick(position);
                }
            });
            holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Read at click time, since rows can move after binding.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && listener != null)
                        listener.onItemLongClick(position);
                    // Returning true consumes the long press, so the short click does not also
                    // fire.
                    return true;
                }
            });
        } else {
            // The format gets the version name, then the number: for versions[position] 26 it
            // passes getVersionName(26) and 26. The result is parsed as HTML, so markup in the
            // resource string styles the message.
            String textFormat = String.format(Locale.getDefault(), unsupportedLongText, AndroidVersions.getVersionName(versions[position]), versions[position]);
            holder.infoView.setText(Html.fromHtml(textFormat));
            holder.versionView.setBackgroundResource(R.drawable.version_background_red);
            holder.infoView.setTextColor(context.getResources().getColor(R.color.color_red));
            // A holder recycled from a supported row keeps no click handlers.
            holder.layout.setOnClickListener(null);
            holder.layout.setOnLongClickListener(null);
        }
    }

    /**
     * Caches the row's child views once per inflated row.
     */
    public class RowHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView nameView;
        public TextView infoView;
        public TextView versionView;
        public ImageView iconView;

        public RowHolder(View view) {
            super(view);

            // Initialize
            this.layout = (View) view.findViewById(R.id.layout);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.infoView = (TextView) view.findViewById(R.id.info);
            this.versionView = (TextView) view.findViewById(R.id.version);
            this.iconView = (ImageView) view.findViewById(R.id.image);
        }
    }
}
