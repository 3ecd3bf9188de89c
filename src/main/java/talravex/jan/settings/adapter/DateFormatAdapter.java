/*
 * Shows date format patterns in a dialog list. Each row has the pattern as its title and, beneath
 * it, the current date and time rendered in that pattern. The caller's patterns are passed to the
 * superclass and also kept in a field that getCount and getView read. Rows are reused through a
 * holder stored in the view's tag.
 */
package talravex.jan.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import talravex.jan.settings.R;

public class DateFormatAdapter extends ArrayAdapter<String> {
    private Context context;
    private String[] formats;

    public DateFormatAdapter(Context context, int resource, String[] formats) {
        super(context, resource, formats);

        this.context = context;
        this.formats = formats;
    }

    @Override
    public int getCount() {
        return (formats != null ? formats.length : 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DateHolder holder;

        // A row is inflated only without a recycled view, and its two text views are cached in the
        // tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_dialog_date, null);
            holder = new DateHolder();

            holder.title = (TextView) convertView.findViewById(R.id.txtItem);
            holder.description = (TextView) convertView.findViewById(R.id.txtDesc);
            convertView.setTag(holder);
        } else {
            holder = (DateHolder) convertView.getTag();
        }

        holder.title.setText(formats[position]);

        // Each bind formats new Date() with the row's pattern in the default locale, so e.g.
        // "yyyy" shows the current four-digit year. If SimpleDateFormat rejects a pattern, the
        // exception is printed and the description is not set.
        try {
            SimpleDateFormat df = new SimpleDateFormat(formats[position],
                    Locale.getDefault());
            holder.description.setText(df.format(new Date()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return convertView;
    }

    private class DateHolder {
        public TextView title;
        public TextView description;
    }
}
