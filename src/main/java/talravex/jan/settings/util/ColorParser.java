package talravex.jan.settings.util;

/**
 * Reads a colour typed as hex, with or without '#': RRGGBB (opaque) or AARRGGBB. Other text
 * leaves it invalid.
 */
public class ColorParser {

    private boolean valid;
    private int color;

    public void parseColor(String text) {
        String hex = text.startsWith("#") ? text.substring(1) : text;
        valid = (hex.length() == 6 || hex.length() == 8) && hex.matches("[0-9a-fA-F]+");
        if (valid) {
            long value = Long.parseLong(hex, 16);
            color = (int) (hex.length() == 6 ? 0xFF000000L | value : value);
        }
    }

    public boolean isValid() {
        return valid;
    }

    public int getColor() {
        return color;
    }
}
