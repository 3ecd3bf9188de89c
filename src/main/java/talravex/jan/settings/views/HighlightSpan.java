package talravex.jan.settings.views;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Marks a matched part of a text: draws it in the given typeface, underlined when asked.
 */
public class HighlightSpan extends MetricAffectingSpan {

    private final Typeface typeface;
    private final boolean underline;

    public HighlightSpan(Typeface typeface, boolean underline) {
        this.typeface = typeface;
        this.underline = underline;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
        paint.setUnderlineText(underline);
    }
}
