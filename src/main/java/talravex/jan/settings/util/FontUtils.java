package talravex.jan.settings.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * The app's typefaces, read from assets/fonts on first use and kept for later calls. The font
 * files are DejaVu fonts (see assets/fonts/LICENSE.txt).
 */
public class FontUtils {

    private static final HashMap<String, Typeface> typefaces = new HashMap<>();

    private static synchronized Typeface load(Context context, String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
            typefaces.put(name, typeface);
        }
        return typeface;
    }

    /**
     * Bold, for highlighted matches and progress messages.
     */
    public static Typeface getTypeface(Context context) {
        return load(context, "bold");
    }

    public static Typeface getStyleOneTypeface(Context context) {
        return load(context, "serif");
    }

    public static Typeface getStyleTwoTypeface(Context context) {
        return load(context, "bold");
    }

    public static Typeface getStyleThreeTypeface(Context context) {
        return load(context, "italic");
    }

    public static Typeface getStyleFourTypeface(Context context) {
        return load(context, "mono");
    }

    /**
     * Style 5, what a CustomTextView shows when its layout names no font.
     */
    public static Typeface getDefaultTypeface(Context context) {
        return load(context, "light");
    }

    public static Typeface getStyleSixTypeface(Context context) {
        return load(context, "mono");
    }
}
