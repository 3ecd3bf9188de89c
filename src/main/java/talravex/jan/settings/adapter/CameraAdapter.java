/*
 * Binds a list of camera features from parallel arrays, reading the name, version number, icon
 * name, description and supported flag at the same position for each row. Rows whose flag is true
 * show the description and the normal version badge, and forward clicks and long presses to the
 * PositionListener. Other rows get a red badge, a not-clickable background, no listeners and a
 * message built from a version-name format string. Each bind sets these view properties in both
 * branches, because RecyclerView reuses holders between rows of either kind. The listener is read
 * when a tap happens, so setListener may be called before or after the list is shown.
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

/**
 * Parallel arrays are indexed by position. descriptions, iconNames, versions and supported must be at
 * least as long as names, because getItemCount counts names.
 */
public class CameraAdapter extends RecyclerView.Adapter<CameraAdapter.CameraViewHolder> {
	private Context context;
	private String[] names, descriptions, iconNames;
	private int[] versions;
	/**
	 * Unboxed in onBindViewHolder, so a null element throws NullPointerException for that row.
	 */
	private ArrayList<Boolean> supported;
	private PositionListener listener;
	private String unsupportedLong, unsupportedShort;
	
	public CameraAdapter(Context context, ArrayList<Boolean> supported, String[] names, String[] descriptions, String[] fields, int[] versions, String[] iconNames) {
        this.context = context;
        this.supported = supported;
        this.names = names;
        this.descriptions = descriptions;
        this.iconNames = iconNames;
        this.versions = versions;
        
        // Both strings are read once here rather than on every bind.
        unsupportedLong = context.getResources().getString(R.string.unsupported_long);
        unsupportedShort = context.getResources().getString(R.string.unsupported_short);
    }

	public void setListener(PositionListener listener) {
		this.listener = listener;
	}
	
	public class CameraViewHolder extends RecyclerView.ViewHolder {
        public View layout;
		public TextView nameView;
        public TextView versionView;
        public TextView infoView;
        public ImageView imageView;

        public CameraViewHolder(View view) {
            super(view);
            layout = (View) view.findViewById(R.id.layout);
            nameView = (TextView) view.findViewById(R.id.name);
            infoView = (TextView) view.findViewById(R.id.info);
            versionView = (TextView) view.findViewById(R.id.version);
            imageView = (ImageView) view.findViewById(R.id.image);
        }
    }

	@Override
	public int getItemCount() {
		return names != null ? names.length : 0;
	}

	@Override
	public CameraViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// attachToRoot is false because RecyclerView adds the row itself; the parent is still
		// passed so the row's layout parameters are resolved against it.
		View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_camera, viewGroup, false);
        return new CameraViewHolder(rowView);
	}

	@Override
	public void onBindViewHolder(final CameraViewHolder holder, int position) {
		holder.nameView.setText(names[position]);
		// Appending an empty string turns the int into text. setText with a bare int would look it
		// up as a string resource id, so this is what makes 24 show as "24".
		holder.versionView.setText(versions[position] + "");
		
		// try to get icon from local drawable, if not found, choose default one
	    int iconResId = context.getResources().getIdentifier(iconNames[position], "drawable", context.getPackageName());
	    if (iconResId != 0) holder.imageView.setImageResource(iconResId);
		else holder.imageView.setImageResource(R.drawable.ic_action_unknown);

		// check if supported
		boolean isSupported = supported.get(position);
		if(isSupported) {
			holder.infoView.setText(descriptions[position]);
			// Only supported rows get the normal version background and click listeners. A holder
			// recycled from an unsupported row loses its not-clickable background.
			holder.layout.setBackgroundResource(0);
			holder.versionView.setBackgroundResource(R.drawable.version_background);
			// The description color is reset here, because a holder last bound as unsupported
			// still carries the red color.
			holder.infoView.setTextColor(context.getResources().getColor(R.color.list_desc));
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read at tap time instead of using the bound position, which
					// may be stale after items move. NO_POSITION means the row is being removed or
					// laid out, so the tap is ignored.
					int position = holder.getAdapterPosition();
					if(position != RecyclerView.NO_POSITION) {
						if(listener != null) listener.onItemClick(position);
					}
				}
			});
			
			holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					int position = holder.getAdapterPosition();
					if(position != RecyclerView.NO_POSITION) {
						if(listener != null) listener.onItemLongClick(position);
					}
					// Returning true consumes the long press, so no ordinary click is also
					// delivered.
					return true;
				}
			});
		} else {
			holder.layout.setBackgroundResource(R.drawable.list_row_notclickable);
			// Listeners from an earlier supported bind are dropped, so tapping this row reaches no
			// listener.
			holder.layout.setOnClickListener(null);
			holder.layout.setOnLongClickListener(null);
			// unsupportedLong is a format string taking two arguments: the version name, then the
			// raw number. For a version of 24, these are getVersionName(24) and 24. The result is
			// parsed as HTML.
			holder.infoView.setText(Html.fromHtml(String.format(Locale.getDefault(), unsupportedLong, 
					AndroidVersions.getVersionName(versions[position]), versions[position])));
			holder.versionView.setBackgroundResource(R.drawable.version_background_red);
			holder.infoView.setTextColor(context.getResources().getColor(R.color.color_red));
		}
		
	}

}
