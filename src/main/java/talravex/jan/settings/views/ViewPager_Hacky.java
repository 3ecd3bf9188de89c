package talravex.jan.settings.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that holds zoomable PhotoView pages. Their pinch gestures can leave the pager with a
 * pointer index it no longer has, and onInterceptTouchEvent then throws
 * IllegalArgumentException; the event is not intercepted instead.
 */
public class ViewPager_Hacky extends ViewPager {

    public ViewPager_Hacky(Context context) {
        super(context);
    }

    public ViewPager_Hacky(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
