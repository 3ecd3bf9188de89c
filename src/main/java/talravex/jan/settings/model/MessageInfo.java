package talravex.jan.settings.model;

import talravex.jan.settings.util.TextHighlighter;

public class MessageInfo {
    String name;
    String displayName;
    String aliases;
    /**
     * Defaults to false until setCanEncode is called.
     */
    boolean canEncode;

    /**
     * True only when aliases is not blank as judged by TextHighlighter.isBlank, so null also
     * counts as no aliases.
     */
    public boolean hasAliases() {
        return !TextHighlighter.isBlank(aliases);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setAliases(String aliases) {
        this.aliases = aliases;
    }

    public String getAliases() {
        return aliases;
    }

    public void setCanEncode(boolean canEncode) {
        this.canEncode = canEncode;
    }

    public boolean canEncode() {
        return canEncode;
    }
}
