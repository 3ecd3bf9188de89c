package talravex.jan.settings.model;

import talravex.jan.settings.util.TextHighlighter;

public class MessageInfo {
    String title;
    String message;
    String icon;
    /**
     * Defaults to false until setEnabled is called.
     */
    boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }
    public String getMessage() {
        return message;
    }

    /**
     * True only when icon is not blank as judged by TextHighlighter.isBlank, so null also counts
     * as no icon.
     */
    public boolean hasIcon() {
        return !TextHighlighter.isBlank(icon);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getIcon() {
        return icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    // CharsetFragment fills and reads a charset through these names; CharsetAdapter reads the same
    // fields as title (name), message (display name), icon (aliases) and enabled (can encode).
    public void setName(String name) {
        this.title = name;
    }

    public String getName() {
        return title;
    }

    public void setDisplayName(String displayName) {
        this.message = displayName;
    }

    public String getDisplayName() {
        return message;
    }

    public void setAliases(String aliases) {
        this.icon = aliases;
    }

    public String getAliases() {
        return icon;
    }

    public void setCanEncode(boolean canEncode) {
        this.enabled = canEncode;
    }

    public boolean canEncode() {
        return enabled;
    }
}
