package talravex.jan.settings.model;

import android.graphics.drawable.Drawable;

/**
 * Holder for one plugin's details. All fields are null until set, and version is a free-form
 * string.
 */
public class PluginInfo {
    private String name;
    private String path;
    private String author;
    private String version;

    private Drawable icon;
    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
    public String getPath() {
        return path;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
    public String getAuthor() {
        return author;
    }
    public Drawable getIcon() {
        return icon;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public String getVersion() {
        return version;
    }
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
