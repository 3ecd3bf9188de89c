package talravex.jan.settings.views;

import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

/**
 * A logcat line coloured by its level letter, the first character of a "brief" line: V grey,
 * D blue, I green, W orange, E red, F and A purple. Other lines keep the view's colour.
 */
public class LogLineSpannable extends SpannableString {

    public LogLineSpannable(String line) {
        super(line);
        int color = line.isEmpty() ? 0 : levelColor(line.charAt(0));
        if (color != 0) {
            setSpan(new ForegroundColorSpan(color), 0, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static int levelColor(char level) {
        switch (level) {
            case 'V':
                return 0xFF757575;
            case 'D':
                return 0xFF1565C0;
            case 'I':
                return 0xFF2E7D32;
            case 'W':
                return 0xFFEF6C00;
            case 'E':
                return 0xFFC62828;
            case 'F':
            case 'A':
                return 0xFF6A1B9A;
            default:
                return 0;
        }
    }
}
