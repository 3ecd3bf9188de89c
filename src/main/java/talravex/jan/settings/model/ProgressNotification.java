package talravex.jan.settings.model;

import android.graphics.drawable.Drawable;

/**
 * One process of the memory list, as ProcessesFragment fills it; the memory sizes are in kB.
 */
public class ProgressNotification {
    String processName;
    String appName;
    Drawable icon;
    int pss;
    int pid;
    int privateDirty;
    int sharedDirty;

    /**
     * Ignores amount and changes nothing. clearProgress behaves the same.
     */
    public void tickProgress(int amount) {
        // No-op.
    }

    public Drawable getIcon() {
        return icon;
    }
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void clearProgress(int amount) {
        // No-op.
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getPid() {
        return pid;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getProcessName() {
        return processName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setPss(int pss) {
        this.pss = pss;
    }

    public int getPss() {
        return pss;
    }

    public void setPrivateDirty(int privateDirty) {
        this.privateDirty = privateDirty;
    }

    public void setSharedDirty(int sharedDirty) {
        this.sharedDirty = sharedDirty;
    }
}
