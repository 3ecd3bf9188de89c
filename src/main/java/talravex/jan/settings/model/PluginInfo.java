/*
 * Each value passes only through its own setter and getter, with nothing derived or checked
 * between them.
 */
package talravex.jan.settings.model;

import android.graphics.drawable.Drawable;

/**
 * Holder for one app's label, package name, permissions and icon. All fields are null until
 * set.
 */
public class PluginInfo {
    private String name;
    /**
     * Both permission fields are single strings, so any list of permissions has to be joined into
     * text before it is set.
     */
    private String declaredPermissions;
    private String requestedPermissions;
    private String packageName;

    /**
     * icon keeps the Drawable reference as passed in.
     */
    private Drawable icon;
    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
    public String getDeclaredPermissions() {
        return declaredPermissions;
    }

    public void setRequestedPermissions(String requestedPermissions) {
        this.requestedPermissions = requestedPermissions;
    }
    public String getRequestedPermissions() {
        return requestedPermissions;
    }
    public Drawable getIcon() {
        return icon;
    }
    public void setDeclaredPermissions(String declaredPermissions) {
        this.declaredPermissions = declaredPermissions;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    public String getPackageName() {
        return packageName;
    }
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
