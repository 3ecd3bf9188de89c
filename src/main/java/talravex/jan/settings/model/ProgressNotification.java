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
}
