/*
 * A labelled storage entry whose setSize stores the byte count and also caches readable text from
 * formatSize. That text stays null until setSize is called.
 */
package talravex.jan.settings.model;

import android.graphics.drawable.Drawable;

import talravex.jan.settings.util.SizeFormatter;

public class StorageItem {
    private Drawable icon;
    private String label;
    private String sizeText;
    private long size;

    public void setSize(long size) {
        this.size = size;
        this.sizeText = formatSize(size);
    }
    public String getSizeText() {
        return sizeText;
    }

    public long getSize() {
        return size;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    /**
     * Uses decimal units with a strict greater-than, so 1000 stays "B", 1001 goes to
     * formatKilo(1.001) as kB, and 2500000 goes to format(2.5) as MB. Negative sizes give "0 B".
     * Passing the long in as a float loses precision for very large sizes.
     */
    private String formatSize(float size)
    {
        String hrSize;
        if (size > 1000 * 1000) {
            hrSize = SizeFormatter.format(size / (1000 * 1000)) + " MB";
        } else if (size > 1000) {
            hrSize = SizeFormatter.formatKilo(size / 1000) + " kB";
        } else if (size < 0) {
            hrSize = "0 B";
        } else {
            hrSize = SizeFormatter.format(size) + " B";
        }

        return hrSize;
    }
}
