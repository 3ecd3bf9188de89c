/*
 * Builds a fixed light-styled navigation menu from three parallel string arrays. Each position
 * draws its title, icon drawable name and category header from the same index. setSelectedPosition
 * marks one row and repaints the list, while taps only reach the listener by position. The
 * listener decides whether the highlight moves.
 */
package talravex.jan.settings.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import talravex.jan.settings.R;
import talravex.jan.settings.listener.PositionListener;

public class WhiteMenuAdapter extends RecyclerView.Adapter<WhiteMenuAdapter.WhiteMenuViewHolder> {

    private final Context context;
    /**
     * Indexed together by position. titles sets the row count, so the other two arrays need at
     * least that many entries.
     */
    private final String[] titles, iconNames, categories;
    /**
     * -1 leaves every row unselected until setSelectedPosition is called. primaryDarkColor is
     * resolved once in the constructor.
     */
    private int selectedPosition = -1, primaryDarkColor;
    private PositionListener listener;

    public WhiteMenuAdapter(Context context, String[] categories, String[] titles, String[] iconNames) {
        this.context = context;
        this.categories = categories;
        this.titles = titles;
        this.iconNames =  iconNames;

        primaryDarkColor = context.getResources().getColor(R.color.colorPrimaryDark);
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
        // Both the old and the new selected rows change look, so the whole list is rebound.
        notifyDataSetChanged();
    }

    public void setListener(PositionListener listener) {
        this. listener = listener;
    }

    public class WhiteMenuViewHolder extends RecyclerView.ViewHolder {

        public TextView categoryView, titleView;
        public ImageView iconView;
        public View dividerView;
        public RelativeLayout layout;

        public WhiteMenuViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.mainLayoutMenu);
            categoryView = (TextView) itemView.findViewById(R.id.category);
            titleView = (TextView) itemView.findViewById(R.id.title);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            dividerView = (View) itemView.findViewById(R.id.dividerTop);
        }
    }

    @Override
    public int getItemCount(){
        return titles != null ? titles.length : 0;
    }

    @Override
    public WhiteMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_white, parent, false);
        return new WhiteMenuViewHolder(view);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(final WhiteMenuViewHolder holder, int position) {

        holder.titleView.setText(titles[position]);
        // The drawable is looked up by name on each bind; getIdentifier returns 0 when no drawable
        // has that name.
        int iconResId = context.getResources().getIdentifier(iconNames[position], "drawable", context.getPackageName());
        holder.iconView.setImageResource(iconResId);

        // "-" hides the category header. Visibility is set in both branches because recycled
        // holders carry over the state of the row they last showed.
        if(categories[position].equalsIgnoreCase("-")){
            holder.categoryView.setVisibility(View.GONE);
        }else{
            holder.categoryView.setVisibility(View.VISIBLE);
            holder.categoryView.setText(categories[position]);
        }

        // The selected row tints icon and title with the dark primary color and uses the selected
        // background. Other rows get a fixed dark icon tint, black titles and the plain
        // background. Alpha is never changed here.
        if(position == selectedPosition) {
            holder.iconView.setColorFilter(primaryDarkColor, PorterDuff.Mode.SRC_ATOP);
            holder.titleView.setTextColor(primaryDarkColor);
            holder.layout.setBackgroundResource(R.drawable.menu_row_selected_white);
        }else{
            holder.iconView.setColorFilter(0xdd2a2a2a, PorterDuff.Mode.SRC_ATOP);
            holder.titleView.setTextColor(Color.BLACK);
            holder.layout.setBackgroundResource(R.drawable.menu_row_white);
        }

        // The top divider appears only at positions 0 and 20 and is hidden on all other rows.
        holder.dividerView.setVisibility(position == 0 || position == 20 ? View.VISIBLE : View.GONE);

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read when tapped, so the listener gets the row's present index even if the list
                // has shifted since binding.
                int position = holder.getAdapterPosition();
                if(position != RecyclerView.NO_POSITION) {
                    if(listener != null){
                        listener.onItemClick(position);
                    }
                }
            }
        });
    }
}
