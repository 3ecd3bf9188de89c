/*
 * Binds a list of FileEntry items to RecyclerView rows. Each row shows an icon, a name, a details
 * text and a short permission string. The constructor reads every label string and the package
 * name once. onBindViewHolder then uses them to build either a single modification date or a
 * multi-line HTML description, chosen by the fullInfo flag, and setFullInfo flips that flag and
 * rebinds every row. Clicks and long clicks are forwarded by adapter position to an optional
 * PositionListener.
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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import talravex.jan.settings.R;
import talravex.jan.settings.listener.PositionListener;
import talravex.jan.settings.model.FileEntry;
import talravex.jan.settings.util.SizeFormatter;
import talravex.jan.settings.util.TextHighlighter;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {

    private Context context;
    private PositionListener listener;
    /**
     * Held by reference as passed in. getItemCount treats null as empty, but getItem and
     * onBindViewHolder index it directly.
     */
    private ArrayList<FileEntry> files;

    /**
     * One formatter shared by formatDate for both details formats; its pattern puts the time of
     * day before the day.month.year date.
     */
    private SimpleDateFormat dateFormat;
    private String packageName;
    /**
     * Chooses the details text for every row: true gives the HTML block from describeFile, false
     * gives only the modification date.
     */
    private boolean fullInfo;

    /**
     * Bold captions for the describeFile lines, loaded once so that binding does no resource
     * lookups for them.
     */
    private String dirPathLabel;
    private String canonicalLabel;
    private String absoluteLabel;
    private String fileSizeLabel;
    private String readLabel;
    private String writeLabel;
    private String hiddenLabel;
    private String lastModifiedLabel;

    public FileListAdapter(Context context, ArrayList<FileEntry> data, boolean fullInfo, int displayWidth) {
        this.context = context;
        this.files = data;
        this.fullInfo = fullInfo;

        dateFormat = new SimpleDateFormat("HH:mm:ss, dd.MM.yyyy", Locale.getDefault());

        // getIdentifier needs this to resolve the file type names to drawables of this package.
        packageName = context.getPackageName();

        dirPathLabel = context.getResources().getString(R.string.fileviewer_dir_path);
        canonicalLabel = context.getResources().getString(R.string.fileviewer_dir_canonical);
        absoluteLabel = context.getResources().getString(R.string.fileviewer_dir_absolute);
        fileSizeLabel = context.getResources().getString(R.string.fileviewer_file_size);
        readLabel = context.getResources().getString(R.string.fileviewer_dir_read);
        writeLabel = context.getResources().getString(R.string.fileviewer_dir_write);
        hiddenLabel = context.getResources().getString(R.string.fileviewer_dir_hidden);
        lastModifiedLabel = context.getResources().getString(R.string.fileviewer_dir_last_modified);
    }

    public FileEntry getItem(int position) {
        return files.get(position);
    }

    // allows clicks events to be caught
    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return files != null ? files.size() : 0;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_file, parent, false);
        return new FileViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        FileEntry item = files.get(position);

        // Directories get a fixed folder icon. A directory whose getName is empty, such as the
        // root path "/", is shown as "---".
        if (item.getFile().isDirectory()) {
            holder.image.setImageResource(R.drawable.files_dir);

            if (!item.getFile().getName().isEmpty()) {
                holder.nameText.setText(item.getFile().getName());
            } else {
                holder.nameText.setText("---");
            }
        } else {
            // For files, the type string is taken as a drawable name. When the type is blank, the
            // image is cleared, so a recycled row does not keep the icon it showed before.
            if (!TextHighlighter.isBlank(item.getType())) {
                int resId = context.getResources().getIdentifier(item.getType(), "drawable", packageName);
                holder.image.setImageResource(resId);
            } else {
                holder.image.setImageDrawable(null);
            }

            // Files show their size after the name. A 2048-byte file gives the name, then "(",
            // then the SizeFormatter text for 2.0, then " kB)".
            holder.nameText.setText(item.getFile().getName() + " (" + formatSize(item.getFile().length(), true) + ")");
        }

        // Html.fromHtml is applied in both branches; the date text carries no tags, so it shows as
        // plain text.
        if (fullInfo) {
            holder.timeText.setText(Html.fromHtml(describeFile(item.getFile())));
        } else {
            holder.timeText.setText(Html.fromHtml(formatDate(item.getFile().lastModified())));
        }

        // Builds a compact flag string from readable, writable and hidden, joining the flags
        // present with "-". A readable, writable, visible file gives "R-W", a hidden read-only one
        // gives "R-H", and a file with none of these gives an empty string.
        StringBuilder permission = new StringBuilder();

        if (item.getFile().canRead()) {
            permission.append("R");
        }

        if (item.getFile().canWrite()) {
            if (permission.length() > 0) {
                permission.append("-");
            }
            permission.append("W");
        }

        if (item.getFile().isHidden()) {
            if (permission.length() > 0) {
                permission.append("-");
            }
            permission.append("H");
        }

        holder.permissionText.setText(permission.toString());

        // A click is ignored when the holder reports NO_POSITION or no listener is set. A short
        // click reports onItemClick and a long click reports onItemLongClick.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than captured at bind time, so it
                // stays right after items move without this row being rebound.
                int position = holder.getAdapterPosition();

                if ((position != RecyclerView.NO_POSITION) && listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int position = holder.getAdapterPosition();

                if ((position != RecyclerView.NO_POSITION) && listener != null) {
                    listener.onItemLongClick(position);
                }

                // Returning true marks the long click as consumed, so no short click follows it.
                return true;
            }
        });
    }

    public void setFullInfo(boolean full) {
        fullInfo = full;

        // Every visible row must switch its details format, so all rows are rebound.
        notifyDataSetChanged();
    }

    /**
     * Builds eight "label: value" lines in HTML, separated by <br> and with each label in bold.
     * getCanonicalPath can throw IOException. Any exception in the block logs the stack trace, and
     * the whole result becomes "UNKNOWN" rather than a partial text.
     */
    private String describeFile(File file) {
        StringBuilder output = new StringBuilder();
        String result;

        try {
            output.append("<b>").append(dirPathLabel).append("</b>: ").append(file.getPath());
            output.append("<br><b>").append(canonicalLabel).append("</b>: ").append(file.getCanonicalPath());
            output.append("<br><b>").append(absoluteLabel).append("</b>: ").append(file.getAbsolutePath());
            output.append("<br><b>").append(fileSizeLabel).append("</b>: ").append(formatSize(file.length(), true));
            output.append("<br><b>").append(readLabel).append("</b>: ").append(file.canRead());
            output.append("<br><b>").append(writeLabel).append("</b>: ").append(file.canWrite());
            output.append("<br><b>").append(hiddenLabel).append("</b>: ").append(file.isHidden());
            output.append("<br><b>").append(lastModifiedLabel).append("</b>: ").append(formatDate(file.lastModified()));

            result = output.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = "UNKNOWN";
        }

        return result;
    }

    /**
     * Converts epoch milliseconds through a Calendar in the default zone and formats the result
     * with the shared pattern. File.lastModified returns 0 for a missing or unreadable file, and 0
     * formats as the epoch start in local time.
     */
    public String formatDate(long time) {
        Calendar cal = Calendar.getInstance();

        cal.setTimeInMillis(time);
        return dateFormat.format(cal.getTime());
    }

    /**
     * Picks the largest unit whose threshold the size strictly exceeds, dividing by powers of
     * 1024. For example, 1536 becomes 1.5 in kB, while exactly 1024 stays "1024 B". The GB
     * threshold, 1073741824, still fits in an int. With includeUnits false only the number is
     * returned; both callers here pass true.
     */
    private String formatSize(long size, boolean includeUnits) {
        if (size > 1024 * 1024 * 1024) {
            float value = size / (1024f * 1024f * 1024f);
            if (includeUnits) {
                return SizeFormatter.format(value) + " GB";
            } else {
                return "" + SizeFormatter.format(value);
            }
        }
        if (size > 1024 * 1024) {
            float value = size / (1024f * 1024f);
            if (includeUnits) {
                return SizeFormatter.format(value) + " MB";
            } else {
                return "" + SizeFormatter.format(value);
            }
        }
        if (size > 1024) {
            float s = size / 1024f;
            if (includeUnits) {
                return SizeFormatter.format(s) + " kB";
            } else {
                return "" + SizeFormatter.format(s);
            }
        }
        if (includeUnits) {
            return size + " B";
        } else {
            return "" + size;
        }
    }

    /**
     * Caches the row's child views, found once by id when list_file is inflated.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {

        public View itemLayout;
        public TextView timeText;
        public TextView nameText;
        public TextView permissionText;
        public ImageView image;

        public FileViewHolder(View view) {
            super(view);

            itemLayout = view.findViewById(R.id.layout);
            nameText = view.findViewById(R.id.name);
            timeText = view.findViewById(R.id.time);
            permissionText = view.findViewById(R.id.permission);
            image = view.findViewById(R.id.image);
        }
    }
}
