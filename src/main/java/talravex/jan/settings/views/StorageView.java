package talravex.jan.settings.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stacked bar of the storage taken by each file category, left to right: images, videos, sounds,
 * documents, apps, texts and others, each in its own colour and as wide as its share of the sum.
 */
public class StorageView extends View {

	private static final int[] COLORS = {0xFF1E88E5, 0xFFE53935, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA,
			0xFF00ACC1, 0xFF757575};

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private long[] sizes = new long[0];

	public StorageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSizes(long image, long video, long sound, long document, long apk, long text, long other) {
		sizes = new long[]{image, video, sound, document, apk, text, other};
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long sum = 0;
		for (long size : sizes) {
			sum += size;
		}
		// Nothing is drawn before setSizes or while every category is empty.
		if (sum <= 0) {
			return;
		}
		float left = 0;
		for (int i = 0; i < sizes.length; i++) {
			float width = (float) getWidth() * sizes[i] / sum;
			paint.setColor(COLORS[i]);
			canvas.drawRect(left, 0, left + width, getHeight(), paint);
			left += width;
		}
	}
}
