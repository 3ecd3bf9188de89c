/*
 * Shows a searchable list of locales as rows with a flag, a name line and a detail line, and
 * reports taps by position. The constructor keeps the caller's list as the shown list and a
 * separate copy as the full set. The filter from getFilter searches that copy, and publishResults
 * swaps in the result together with the search text, which binding uses for highlighting. Listener
 * positions refer to the currently shown list, so getLocale maps them back only while that list is
 * unchanged.
 */
package talravex.jan.settings.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import talravex.jan.settings.R;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.util.TextHighlighter;

public class LocaleAdapter extends RecyclerView.Adapter<LocaleAdapter.LocaleViewHolder> implements Filterable {

    private Context context;
    /**
     * Shown list; each filter result replaces it, so it may hold only part of allLocales.
     */
    private ArrayList<Locale> locales;
    /**
     * Full set that every search starts from. It is filled once in the constructor, so narrowing a
     * search never loses locales for the next one.
     */
    private ArrayList<Locale> allLocales;
    private LocaleFilter filter;
    /**
     * Text of the last published filter, passed to every bound row for highlighting.
     */
    private String filterText = "";
    private PositionListener listener;

    public LocaleAdapter(Context context, ArrayList<Locale> locales) {
        this.context = context;
        this.locales = locales;
        this.allLocales = new ArrayList<>();
        this.allLocales.addAll(locales);
    }

    public Locale getLocale(int position) {
        return locales.get(position);
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused afterwards.
        if (filter == null){
            filter = new LocaleFilter();
        }
        return filter;
    }

    private class LocaleFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence s) {
            String filterText = s.toString();
            FilterResults filterResults = new FilterResults();

            // Non-empty text builds a new list of matches. Empty text hands back allLocales
            // itself, so the full set is shown again as that same list object.
            if (filterText != null && filterText.length() != 0) {
                ArrayList<Locale> filtered = new ArrayList<>();

                // A locale matches when the text appears, ignoring case, in its language or
                // country name as shown in the default locale. For example, "fr" matches both
                // French and France. The else-if adds a locale once even when both names match.
                for (Locale locale : allLocales) {
                    if (locale.getDisplayLanguage().toLowerCase(Locale.getDefault()).contains(filterText.toLowerCase())) {
                        filtered.add(locale);
                    } else if (locale.getDisplayCountry().toLowerCase(Locale.getDefault()).contains(filterText.toLowerCase())) {
                        filtered.add(locale);
                    }
                    filterResults.values = filtered;
                    filterResults.count = filtered.size();
                }
            } else {
                // add all items
                filterResults.values = allLocales;
                filterResults.count = allLocales.size();
            }
            return filterResults;
        }
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // The shown list is swapped wholesale, so only a full refresh fits. The text is
            // stored with it, so rows highlight the text of the list they show.
            filterText = charSequence.toString();
            locales = (ArrayList<Locale>) results.values;
            notifyDataSetChanged();
        }
    }

    public void setListener(PositionListener listener){
        this.listener = listener;
    }

    @Override
    public LocaleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bt, parent, false);
        return new LocaleViewHolder(view);
    }

    public class LocaleViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, addressView;
        public ImageView flagView;
        public View layout;

        public LocaleViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            nameView = (TextView) itemView.findViewById(R.id.name);
            addressView = (TextView) itemView.findViewById(R.id.address);
            flagView = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    @Override
    public int getItemCount(){
        return locales != null ? locales.size() : 0;
    }

    @Override
    public void onBindViewHolder(final LocaleViewHolder holder, int position) {

        Locale locale = locales.get(position);

        // The detail line joins the locale code, country name and three-letter language code, such
        // as "fr_FR - France(fra)". getISO3Language throws MissingResourceException when no such
        // code exists, and the catch then blanks the line instead of failing the bind.
        try{
            TextHighlighter.setHighlightedText(context, holder.addressView, locale + " - " + locale.getDisplayCountry()
                    + "(" + locale.getISO3Language() + ")", filterText);
        } catch (Exception e){
            holder.addressView.setText("");
        }

        // A language-only locale gets its language name and the default flag. With a country, the
        // name reads like "FR - French", and the flag is looked up by name, e.g. "ic_lang_fr".
        // getIdentifier returns 0 when no such drawable exists, which falls back to the default
        // flag.
        if(TextUtils.isEmpty(locale.getCountry())){
            TextHighlighter.setHighlightedText(context, holder.nameView, locale.getDisplayLanguage(), filterText);
            holder.flagView.setImageResource(R.drawable.lang_default);
        }else{
            TextHighlighter.setHighlightedText(context, holder.nameView, locale.getCountry() + " - " + locale.getDisplayLanguage(), filterText);
            int flagResId = context.getResources().getIdentifier("ic_lang_"+locale.getCountry().toLowerCase(), "drawable", context.getPackageName());
            if(flagResId != 0) {
                holder.flagView.setImageResource(flagResId);
            }else{
                holder.flagView.setImageResource(R.drawable.lang_default);
            }
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time rather than captured at bind, because filtering may have
                // moved the row since then. NO_POSITION means the row has left the layout, so
                // nothing is reported.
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
                // Returning true consumes the long press, so the same touch does not also fire the
                // click listener.
                return true;
            }
        });
    }
}
