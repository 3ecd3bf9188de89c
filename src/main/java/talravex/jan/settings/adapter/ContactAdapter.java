/*
 * Lists contacts in a RecyclerView and narrows them by search text through Android's Filter
 * mechanism. Two list references are kept: contacts is what the rows show, and allContacts is the
 * full set that filtering searches. publishResults swaps the shown list and records the search
 * text, which onBindViewHolder uses to highlight matches in name and number. Row taps go to a
 * PositionListener with the row's current position, and removeItem drops a contact from both
 * lists.
 */
package talravex.jan.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import talravex.jan.settings.R;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.model.ContactColumns;
import talravex.jan.settings.util.TextHighlighter;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> implements Filterable {
    private Context context;
    /**
     * Created on the first getFilter call and reused afterwards.
     */
    private ContactFilter filter;
    private ArrayList<ContactColumns> contacts, allContacts;
    private String filterText = "";
    private PositionListener listener;

    public ContactAdapter(Context context, ArrayList<ContactColumns> contactList) {
        this.context = context;
        // contacts is the caller's list. allContacts is that same list, the only source that
        // filtering reads from, so contacts the caller removes stay out of later searches.
        this.contacts = contactList;

        allContacts = this.contacts;
    }

    /**
     * Only positions below the size of the visible list are removed. The contact leaves both the
     * visible list and the snapshot, so a later search does not bring it back.
     */
    public void removeItem(int position) {
        if (getItemCount() > 0) {
            if (position < contacts.size()) {
                // contacts.remove(position) returns the removed contact, which is then removed
                // from allContacts by equality. notifyItemRemoved updates only that row instead of
                // redrawing all of them.
                allContacts.remove(contacts.remove(position));
                notifyItemRemoved(position);
            }
        }
    }

    public ContactColumns getItem(int index) {
        return contacts.get(index);
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new ContactFilter();

        return filter;
    }

    @Override
    public int getItemCount() {
        return (contacts != null ? contacts.size() : 0);
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_contact, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, int position) {
        ContactColumns item = contacts.get(position);
        // filterText is the text last stored by publishResults, so the highlight follows the
        // most recent filter.
        TextHighlighter.setHighlightedText(context, holder.name, context.getResources().getString(R.string.contact_det_name)
                + ": " + item.getDisplayName(), filterText);
        TextHighlighter.setHighlightedText(context, holder.number, context.getResources().getString(R.string.contact_det_number)
                + ": " + item.getDisplayNumber(), filterText);
        // The id line is not highlighted, since filtering never matches on the id.
        holder.id.setText(context.getResources().getString(R.string.contact_det_id) + ": " + item.getId());

        // The badge opens the platform quick-contact card for this contact's URI.
        holder.badge.assignContactUri(item.getUri());

        // A tap on the row calls onItemClick
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reading the position at tap time keeps it correct after removeItem has shifted
                // later rows.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && listener != null)
                    listener.onItemClick(position);
            }
        });
    }

    private class ContactFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            String filterText = constraint.toString();
            FilterResults results = new FilterResults();

            // An empty search returns the full list itself, not a copy, so the shown list and
            // allContacts become the same list again.
            if (filterText == null || filterText.length() == 0) {
                results.values = allContacts;
                results.count = allContacts.size();
            } else {
                ArrayList<ContactColumns> filtered = new ArrayList<>();
                for (ContactColumns item : allContacts) {
                    // Matching is a case-insensitive substring test, first on the display name and
                    // then on the number. The else means a contact matching both is added once.
                    // E.g. the text "OM" matches a contact named "Tom".
                    if (item.getDisplayName().toLowerCase(Locale.getDefault()).contains(
                            filterText.toLowerCase())) {
                        filtered.add(item);
                    } else {
                        if (item.getDisplayNumber().toLowerCase(Locale.getDefault()).contains(
                                filterText.toLowerCase())) {
                            filtered.add(item);
                        }
                    }

                    results.values = filtered;
                    results.count = filtered.size();
                }
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the visible list and redraws all rows. Stored with the list, so that rows
            // highlight the text of the list they show.
            filterText = constraint.toString();
            // performFiltering stores only ArrayList<ContactColumns> lists in values, so this
            // unchecked cast holds.
            contacts = (ArrayList<ContactColumns>) results.values;
            notifyDataSetChanged();
        }
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public QuickContactBadge badge;
        public TextView name, id, number;

        public ContactViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.layout);
            badge = (QuickContactBadge) view.findViewById(R.id.quickcontact);
            name = (TextView) view.findViewById(R.id.name);
            id = (TextView) view.findViewById(R.id.id);
            number = (TextView) view.findViewById(R.id.number);
        }
    }
}
