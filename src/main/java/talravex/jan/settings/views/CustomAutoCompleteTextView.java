package talravex.jan.settings.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import talravex.jan.settings.model.SearchItem;

public class CustomAutoCompleteTextView extends AutoCompleteTextView {

    public CustomAutoCompleteTextView(Context context) {
        super(context);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //override this method to handle the display value of our object in the AutoCompleteTextView
    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        // Every adapter item must be a SearchItem, or this cast throws ClassCastException. The
        // item's name becomes the field's text.
        SearchItem item = (SearchItem) selectedItem;
        return item.getName();
    }

    //always filter with an empty constraint, so the typed text does not narrow the drop down items
    @Override
    protected void performFiltering(final CharSequence text, final int keyCode) {
        String filter = "";
        super.performFiltering(filter, keyCode);
    }

    @Override
    public int getOverScrollMode() {
        // Overscroll is always off, whatever was passed to setOverScrollMode.
        return OVER_SCROLL_NEVER;
    }

    @Override
    public void setListSelection(int position) {
        super.setListSelection(position);
    }

}
