/*
 * Image view that is always square: it lets the normal measure run, then shrinks the larger side
 * to match the smaller one.
 */
package talravex.jan.settings.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageView_Square extends AppCompatImageView {
	public ImageView_Square(Context context) {
		super(context);
	}

	public ImageView_Square(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageView_Square(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int parentWidth = getMeasuredWidth();
		int parentHeigth = getMeasuredHeight();
		// For example, 300 wide by 200 high becomes 200 by 200, and equal sides keep the width.
		if(parentWidth <= parentHeigth) {
			this.setMeasuredDimension(parentWidth, parentWidth);
		} else {
			this.setMeasuredDimension(parentHeigth, parentHeigth);
		}
	}
}
