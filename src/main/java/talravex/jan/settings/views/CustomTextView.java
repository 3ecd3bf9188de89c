package talravex.jan.settings.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import talravex.jan.settings.R;
import talravex.jan.settings.util.FontUtils;

/**
 * Simple TextView that allows font selection via a custom attribute.
 *
 * the font can also be set by calling setFont(fontStyle); unknown values fall back to style 5.
 */
public class CustomTextView extends AppCompatTextView {

    /**
     * Style 5, the default typeface, applies when the layout sets no font attribute.
     */
    private int fontStyle = 5;

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
	super(context, attrs, defStyleAttr);
	readAttributes(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
	super(context, attrs);
	readAttributes(context, attrs);
    }

    /**
     * When built from code, no typeface is applied until setFont is called.
     */
    public CustomTextView(Context context) {
	super(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
	TypedArray a = getContext().obtainStyledAttributes(attrs,
		R.styleable.CustomView, 0, 0);

	// Index 0 is the only attribute read from R.styleable.CustomView. The array is recycled before
	// setFont, so it is not kept.
	if (a.hasValue(0)) {
	    fontStyle = a.getInt(0, -1);
	}

	a.recycle();

	setFont(fontStyle);
    }

    public void setFont(int font) {
	if (font == 1) {
	    setTypeface(FontUtils.getStyleOneTypeface(getContext()));
	} else if (font == 2) {
	    setTypeface(FontUtils.getStyleTwoTypeface(getContext()));
	} else if (font == 3) {
	    setTypeface(FontUtils.getStyleThreeTypeface(getContext()));
	} else if (font == 4) {
	    setTypeface(FontUtils.getStyleFourTypeface(getContext()));
	} else if (font == 5) {
	    setTypeface(FontUtils.getDefaultTypeface(getContext()));
	} else if (font == 6) {
	    setTypeface(FontUtils.getStyleSixTypeface(getContext()));
	} else {
	    setTypeface(FontUtils.getDefaultTypeface(getContext()));
	}
    }
}
