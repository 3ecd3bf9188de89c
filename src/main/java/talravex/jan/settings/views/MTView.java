/*
 * Draws live touch feedback. Each active pointer gets a coloured circle scaled by its pressure, a
 * trail of up to 20 earlier positions and a text label. onTouchEvent keeps a SparseArray that maps
 * pointer id to a pooled Pointer: it adds one on each down, updates all of them on move and
 * releases them on up or cancel, then asks for a redraw. onDraw walks that map, and paints a white
 * background only while the first finger is down.
 */
package talravex.jan.settings.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import talravex.jan.settings.util.ObjectPool;

/**
 * Multi-touch test view: draws a circle for every active pointer, sized by its pressure,
 * together with a short trail of its recent positions and a label.
 */
public class MTView extends View {

	private boolean showBackground = false;

	private Paint pointPaint = new Paint();
	private Paint labelPaint = new Paint();
	private Paint ringPaint = new Paint();

	private float maxRadius, pointRadius, strokeWidth;

	/**
	 * Indexed by pointer id modulo its length of 10, so id 12 gets entry 2.
	 */
	public final int[] palette = new int[]{
			0xFF009688,
			0xFF673AB7,
			0xFF03A9F4,
			0xFF4CAF50,
			0xFFFFEB3B,
			0xFFFF5722,
			0xFF795548,
			0xFF9E9E9E,
			0xFFCDDC39,
			0xFFF44336
	};

	private SparseArray<Pointer> pointers = new SparseArray<>(10);

	public MTView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void initPaints() {
		float density = getResources().getDisplayMetrics().density;
		// Sizes are in dp scaled by density; at density 2, maxRadius is 150 px and pointRadius is
		// 14 px.
		maxRadius = 75 * density;
		pointRadius = 7 * density;

		labelPaint.setTextSize(27);
		labelPaint.setColor(0xFF000000);

		strokeWidth = 15 * density;
		ringPaint.setStrokeWidth(strokeWidth);
		ringPaint.setColor(0xFFFFD060);
		ringPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (showBackground) {
			canvas.drawColor(Color.WHITE);
		}

		for (int i = 0; i < pointers.size(); i++) {
			drawPointer(canvas, pointers.keyAt(i), pointers.valueAt(i));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		int action = evt.getAction();
		// Masking strips the pointer index bits from the action, so secondary downs and ups reach
		// their own cases.
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				int pid = evt.getPointerId(0);
				Pointer p = Pointer.obtain(evt.getX(0), evt.getY(0), evt.getPressure(0));
				p.label = "Touch 0";
				pointers.put(pid, p);
				showBackground = true;
				break;

			}

			case MotionEvent.ACTION_POINTER_DOWN: {
				int idx = evt.getActionIndex();
				int pid = evt.getPointerId(idx);
				Pointer p = Pointer.obtain(evt.getX(idx), evt.getY(idx), evt.getPressure(idx));
				p.label = "Touch " + pid;
				pointers.put(pid, p);
				break;
			}

			case MotionEvent.ACTION_POINTER_UP: {
				int pid = evt.getPointerId(evt.getActionIndex());
				Pointer p = pointers.get(pid);
				pointers.remove(pid);
				// The Pointer leaves the map before it returns to the shared pool, so the map
				// never holds an object that a later obtain may reuse.
				p.recycle();
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				for (int i = 0; i < evt.getPointerCount(); i++) {
					int pid = evt.getPointerId(i);
					Pointer p = pointers.get(pid);

					// The old position goes into the trail before the new one is set, so the trail
					// lags one move behind the circle.
					p.addPoint(p.x, p.y);
					p.set(evt.getX(i), evt.getY(i), evt.getPressure(i));
				}
				break;
			}

			case MotionEvent.ACTION_UP: {
				int pid = evt.getPointerId(0);
				Pointer p = pointers.get(pid);
				pointers.remove(pid);
				p.recycle();
				showBackground = false;
				break;
			}

			case MotionEvent.ACTION_CANCEL: {
				for (int i = 0; i < pointers.size(); i++) {
					pointers.valueAt(i).recycle();
				}
				pointers.clear();
				showBackground = false;
				break;
			}
		}

		// postInvalidate schedules onDraw, and returning true keeps this view receiving the rest
		// of the gesture.
		postInvalidate();

		return true;
	}

	protected void drawPointer(Canvas canvas, int pid, Pointer ptr) {
		int color = palette[pid % (palette.length)];
		pointPaint.setColor(color);
		// Pressure is capped at 1. With maxRadius 150, pressure 0.5 gives radius 75, and the
		// centre is raised by 37.5 so the circle sits above the finger.
		float radius = Math.min(ptr.pressure, 1.f) * maxRadius;
		canvas.drawCircle(ptr.x, ptr.y - radius / 2.f, radius, pointPaint);

		// Trail dots use the same colour at about half opacity; the next setColor brings alpha
		// back to full, because every palette colour has an alpha of FF.
		pointPaint.setAlpha(125);

		// Draws slots 0 to count-1; once the buffer has wrapped, that means all 20 slots in
		// storage order rather than age order.
		for (int i = 0; i < ptr.points.length && i < ptr.count; i++) {
			canvas.drawCircle(ptr.points[i].x, ptr.points[i].y, pointRadius, pointPaint);
		}

		canvas.drawText(ptr.label, ptr.x + radius, ptr.y - radius, labelPaint);
	}

	static final class Pointer {
		private static final ObjectPool<Pointer> pool = new ObjectPool<Pointer>(10);

		public float x;
		public float y;
		public float pressure = 0;
		public String label = null;

		public int head = 0, count = 0;
		public PointF[] points = new PointF[20];

		public Pointer() {
			for (int i = 0; i < 20; i++) {
				points[i] = new PointF();
			}
		}

		public static Pointer obtain(float x, float y, float p) {
			Pointer i = pool.acquire();

			if (i == null)
				i = new Pointer();

			i.set(x, y, p);
			return i;
		}

		public void set(float x, float y, float p) {
			this.x = x;
			this.y = y;
			pressure = p;
		}

		public void recycle() {
			// Resetting head and count empties the trail, so a reused Pointer starts without old
			// dots.
			head = 0;
			count = 0;
			pool.release(this);
		}

		public void addPoint(float _x, float _y) {
			PointF p = points[head];
			p.x = _x;
			p.y = _y;
			// Ring buffer: after 25 moves, head is 25 mod 20 = 5 and count stays at 20, so the
			// five oldest slots have been overwritten.
			head = (head + 1) % points.length;
			count = count < 20 ? count + 1 : count;
		}

	}

}
