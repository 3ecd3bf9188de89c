package talravex.jan.settings.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * Full-screen pointer test: draws the trace of every pointer of the current gesture, crosshairs
 * through the pointers that are down and, when printCoords is on, their coordinates. A new
 * gesture clears the traces of the last one.
 */
public class PointerLocationView extends View {

	private static final int[] COLORS = {0xFF1E88E5, 0xFFE53935, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA,
			0xFF00ACC1, 0xFF6D4C41, 0xFFD81B60, 0xFF7CB342, 0xFF546E7A};

	private final Paint tracePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint crossPaint = new Paint();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Keyed by pointer id.
	 */
	private final SparseArray<Trace> traces = new SparseArray<>();
	private boolean printCoords = true;

	private static class Trace {
		final Path path = new Path();
		float x, y;
		boolean down = true;
	}

	/**
	 * sdkInt is the device's API level; every MotionEvent call used here exists on all levels the
	 * app runs on, so it changes nothing.
	 */
	public PointerLocationView(Context context, int sdkInt) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		setBackgroundColor(Color.WHITE);
		tracePaint.setStyle(Paint.Style.STROKE);
		tracePaint.setStrokeWidth(3 * density);
		crossPaint.setColor(0xFF9E9E9E);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(14 * density);
	}

	public void setPrintCoords(boolean printCoords) {
		this.printCoords = printCoords;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			traces.clear();
		}
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
			int index = event.getActionIndex();
			Trace trace = new Trace();
			trace.x = event.getX(index);
			trace.y = event.getY(index);
			trace.path.moveTo(trace.x, trace.y);
			traces.put(event.getPointerId(index), trace);
		} else if (action == MotionEvent.ACTION_MOVE) {
			for (int i = 0; i < event.getPointerCount(); i++) {
				Trace trace = traces.get(event.getPointerId(i));
				if (trace == null) {
					continue;
				}
				// Batched samples since the last event keep the trace as fine as the touch screen.
				for (int h = 0; h < event.getHistorySize(); h++) {
					trace.path.lineTo(event.getHistoricalX(i, h), event.getHistoricalY(i, h));
				}
				trace.x = event.getX(i);
				trace.y = event.getY(i);
				trace.path.lineTo(trace.x, trace.y);
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
			Trace trace = traces.get(event.getPointerId(event.getActionIndex()));
			if (trace != null) {
				trace.down = false;
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			for (int i = 0; i < traces.size(); i++) {
				traces.valueAt(i).down = false;
			}
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < traces.size(); i++) {
			int id = traces.keyAt(i);
			Trace trace = traces.valueAt(i);
			tracePaint.setColor(COLORS[id % COLORS.length]);
			canvas.drawPath(trace.path, tracePaint);
			if (trace.down) {
				canvas.drawLine(0, trace.y, getWidth(), trace.y, crossPaint);
				canvas.drawLine(trace.x, 0, trace.x, getHeight(), crossPaint);
				if (printCoords) {
					canvas.drawText(String.format(Locale.getDefault(), "%d: %.1f, %.1f", id, trace.x, trace.y),
							trace.x + 10, trace.y - 10, textPaint);
				}
			}
		}
	}
}
