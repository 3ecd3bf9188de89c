/*
 * Marks occurrences of a search query inside a text with HighlightSpan so that a TextView can show
 * them, ignoring case. setHighlightedText shows the plain text when the query is blank and the
 * marked text otherwise. highlight marks the first match, or every match when highlightAll is set.
 */
package talravex.jan.settings.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import talravex.jan.settings.views.HighlightSpan;

public class TextHighlighter {

    public static boolean isBlank(CharSequence str) {
        // Blank means null, empty, only whitespace, or the literal text "null".
        return str == null || str.length() == 0 || str.toString().trim().length() == 0 || str.toString().equals("null");
    }

    public static void setHighlightedText(Context context, TextView textView, String text,
                                          String textToHighlight) {
        if (isBlank(textToHighlight)) {
            textView.setText(text);
        } else {
            textView.setText(highlight(context, text, textToHighlight));
        }
    }

    public static SpannableString highlight(final Context context, String text, final String textToHighlight) {
        return highlight(context, text, textToHighlight, false, false);
    }

    public static SpannableString highlight(final Context context, String text, final String textToHighlight, boolean isUnderline, boolean highlightAll) {
        try {
            if (!isBlank(text)) {
                final SpannableString s = new SpannableString(text);
                // case-insensitive match of the query as plain text, as the list filters match it
                Matcher m = Pattern.compile(Pattern.quote(textToHighlight.toLowerCase())).matcher(text.toLowerCase());
                // Example: in the text "Hello hello" with the query "HEL", only offsets 0–3 are
                // marked; offsets 6–9 are marked as well when highlightAll is true.
                while (m.find()) {
                    s.setSpan(new HighlightSpan(FontUtils.getTypeface(context), isUnderline), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (!highlightAll) {
                        break;
                    }
                }

                return s;
            }

            // A blank text gives an empty spannable with no marks.
            return new SpannableString("");
        } catch (Exception ignored) {
            // Any failure, such as a null query coming through highlight, falls back to the
            // unmarked text.
            return new SpannableString(text);
        }
    }

}
