/*
 * Draws a thin bar for memory use: a divider-coloured line across the full width with a
 * primary-coloured line on top whose length comes from used and total. Until setMemory is called,
 * nothing is drawn.
 */
package talravex.jan.settings.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import talravex.jan.settings.R;

public class MemoryView  extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float used, total;
	private boolean placeholder;
	private int dividerColor, progressColor;

	public MemoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public MemoryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public MemoryView(Context context) {
		super(context);
		initPaints();
	}

	private void initPaints() {
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setTextSize(40);
		placeholder = true;
		dividerColor = getContext().getResources().getColor(R.color.list_divider);
		progressColor = getContext().getResources().getColor(R.color.colorPrimary);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!placeholder) {
			//draw background layer
			paint.setColor(dividerColor);
			paint.setStrokeWidth(8);
			// At y 5 with stroke 8, both lines cover roughly y 1 to 9.
			canvas.drawLine(0, 5, getMeasuredWidth(), 5, paint);

			//draw progress layer
			paint.setColor(progressColor);
			paint.setStrokeWidth(8);
			// The line ends at width minus the used share, so it shows the free part. Width 1000,
			// used 300 and total 1200 give 1000 - 250 = 750.
			canvas.drawLine(0, 5, ((getMeasuredWidth()-(getMeasuredWidth()*used/total))), 5, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the offered sizes whatever the spec mode, so the view fills what the parent gives.
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(widthSize, heightSize);
	}

	/**
	 * Stores the values as floats so the division in onDraw is not integer division, then clears
	 * the placeholder and asks for a redraw.
	 */
	public void setMemory(long used, long total){
		placeholder = false;
		this.used = used;
		this.total = total;
		invalidate();
	}

}
