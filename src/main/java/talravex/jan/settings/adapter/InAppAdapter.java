/*
 * Lists purchasable SkuDetails entries in a RecyclerView, sorted by ascending price. Each row has
 * a title, an optional description and price, an unlock icon chosen by position, and a buy button.
 * setItems sorts and stores the list, then redraws. A buy tap passes that row's SkuDetails to the
 * SkuListener registered through setListener. A divider shows above every row except the first.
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
import java.util.Collections;
import java.util.Comparator;

import talravex.jan.settings.R;
import talravex.jan.settings.billing.SkuDetails;
import talravex.jan.settings.listener.SkuListener;
import talravex.jan.settings.util.TextHighlighter;

public class InAppAdapter extends RecyclerView.Adapter<InAppAdapter.InAppViewHolder> {

    // ---------------------------------------------------------
    // class InAppViewHolder
    // ---------------------------------------------------------

    public class InAppViewHolder extends RecyclerView.ViewHolder {
        protected View delimiter;
        protected ImageView icon;
        protected TextView title, desc, price, buy;

        public InAppViewHolder(View view) {
            super(view);

            delimiter = (View) view.findViewById(R.id.delimiter);
            icon = (ImageView) view.findViewById(R.id.imgIcon);
            title = (TextView) view.findViewById(R.id.txtTitle);
            desc = (TextView) view.findViewById(R.id.txtDesc);
            price = (TextView) view.findViewById(R.id.txtPrice);
            buy = (TextView) view.findViewById(R.id.txtBuy);
        }
    }

    /**
     * Icons are assigned by position after sorting, so the cheapest item gets icon_unlock_1.
     * Positions past the fifth get no icon set here.
     */
    private int[] icons = {R.drawable.icon_unlock_1, R.drawable.icon_unlock_2,
            R.drawable.icon_unlock_3, R.drawable.icon_unlock_4, R.drawable.icon_unlock_5};

    private ArrayList<SkuDetails> items;
    private SkuListener listener;

    public InAppAdapter(Context context) {

    }

    public void setListener(SkuListener listener) {
        this.listener = listener;
    }

    /**
     * Sorts the caller's list in place, not a copy, ascending by price in micros. A null list
     * keeps the previous items but still triggers a redraw.
     */
    public void setItems(ArrayList<SkuDetails> items) {
        if (items != null) {
            this.items = items;
            Collections.sort(items, new Comparator<SkuDetails>() {
                @Override
                public int compare(SkuDetails item1, SkuDetails item2) {
                    // Micros are compared directly, e.g. 990000 sorts before 1990000. Equal prices
                    // return 0 and keep their relative order, since Collections.sort is stable.
                    if (item1.getPriceAmountMicros() < item2.getPriceAmountMicros()) {
                        return -1;
                    } else if (item1.getPriceAmountMicros() > item2.getPriceAmountMicros()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }

        notifyDataSetChanged();
    }

    @Override
    public InAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inapp, parent, false);
        return new InAppViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return (items != null ? items.size() : 0);
    }

    @Override
    public void onBindViewHolder(final InAppViewHolder holder, int position) {
        SkuDetails item = items.get(position);
        holder.title.setText(item.getDisplayTitle());

        // A blank description or price hides its view with GONE. A non-blank one sets VISIBLE
        // again, because a recycled row may have hidden it.
        if (!TextHighlighter.isBlank(item.getDescription())) {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(item.getDescription());
        } else {
            holder.desc.setVisibility(View.GONE);
        }

        if (!TextHighlighter.isBlank(item.getPrice())) {
            holder.price.setVisibility(View.VISIBLE);
            holder.price.setText(item.getPrice());
        } else {
            holder.price.setVisibility(View.GONE);
        }

        if (icons != null && position < icons.length)
            holder.icon.setImageResource(icons[position]);

        // The divider separates a row from the one above it, so the first row has none.
        if (position != 0)
            holder.delimiter.setVisibility(View.VISIBLE);
        else
            holder.delimiter.setVisibility(View.GONE);

        holder.buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read from the position at tap time, so it matches the row even if
                // the list changed after binding.
                SkuDetails item = items.get(holder.getAdapterPosition());
                if (listener != null)
                    listener.onBuyClick(item);
            }
        });
    }

}
