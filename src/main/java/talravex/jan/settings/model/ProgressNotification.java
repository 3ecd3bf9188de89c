package talravex.jan.settings.model;

import android.graphics.drawable.Drawable;

/**
 * progress and max are stored unchecked, so progress may be negative or exceed max.
 */
public class ProgressNotification {
    String title;
    String text;
    Drawable icon;
    int max;
    int progress;
    int privateDirty;
    int sharedDirty;

    public void setProgress(int progress) {
        this.progress = progress;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getText() {
        return text;
    }

    public int getProgress() {
        return progress;
    }
    public int getMax() {
        return max;
    }

    public void setText(String text) {
        this.text = text;
    }
    public String getTitle() {
        return title;
    }
    /**
     * Ignores amount and leaves progress as it is. progress changes only through setProgress.
     * clearProgress behaves the same.
     */
    public void tickProgress(int amount) {
        // No-op.
    }

    public void setMax(int max) {
        this.max = max;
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

    // ProcessesFragment fills and reads a process row through these names; MemoryAdapter reads the
    // same fields as text (app name), title (process name) and max (PSS in kB).
    public void setPid(int pid) {
        this.progress = pid;
    }

    public int getPid() {
        return progress;
    }

    public void setProcessName(String processName) {
        this.title = processName;
    }

    public String getProcessName() {
        return title;
    }

    public void setAppName(String appName) {
        this.text = appName;
    }

    public String getAppName() {
        return text;
    }

    public void setPss(int pss) {
        this.max = pss;
    }

    public void setPrivateDirty(int privateDirty) {
        this.privateDirty = privateDirty;
    }

    public void setSharedDirty(int sharedDirty) {
        this.sharedDirty = sharedDirty;
    }
}
