/*
 * Stand-in for afzkl's ColorPickerView (afzkl.development.colorpickerview, not served by the
 * registries here): a saturation/value square, a hue bar beside it and an optional alpha bar
 * below; touching them picks a colour and tells the listener.
 */
package afzkl.development.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final float offset;
    private final float spacing;
    private final float barSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF svRect = new RectF();
    private final RectF hueRect = new RectF();
    private final RectF alphaRect = new RectF();
    /** Hue (0..360), saturation and value (0..1) of the picked colour. */
    private final float[] hsv = {0f, 0f, 1f};
    private int alpha = 0xFF;
    private boolean alphaSliderVisible;
    private RectF touchedPanel;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        offset = 8 * density;
        spacing = 10 * density;
        barSize = 30 * density;
        trackerPaint.setStyle(Paint.Style.STROKE);
        trackerPaint.setStrokeWidth(2 * density);
        // Two gradients of one kind composed: not drawn by hardware layers on older releases.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /** How far the panels are drawn in from the view's left and right edges. */
    public float getDrawingOffset() {
        return offset;
    }

    public void setAlphaSliderVisible(boolean visible) {
        alphaSliderVisible = visible;
        requestLayout();
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    public void setColor(int color, boolean callback) {
        alpha = Color.alpha(color);
        Color.colorToHSV(color, hsv);
        invalidate();
        if (callback && listener != null) {
            listener.onColorChanged(getColor());
        }
    }

    /** The saturation/value panel is kept square. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float height = width - barSize - spacing + (alphaSliderVisible ? spacing + barSize : 0);
        setMeasuredDimension(width, resolveSize(Math.round(height), heightMeasureSpec));
    }

    private void layoutPanels() {
        float bottom = getHeight() - offset;
        if (alphaSliderVisible) {
            alphaRect.set(offset, bottom - barSize, getWidth() - offset, bottom);
            bottom -= barSize + spacing;
        }
        hueRect.set(getWidth() - offset - barSize, offset, getWidth() - offset, bottom);
        svRect.set(offset, offset, hueRect.left - spacing, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        layoutPanels();

        Shader value = new LinearGradient(svRect.left, svRect.top, svRect.left, svRect.bottom,
                Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        Shader saturation = new LinearGradient(svRect.left, svRect.top, svRect.right, svRect.top,
                Color.WHITE, Color.HSVToColor(new float[]{hsv[0], 1f, 1f}), Shader.TileMode.CLAMP);
        paint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(svRect, paint);

        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        paint.setShader(new LinearGradient(hueRect.left, hueRect.top, hueRect.left, hueRect.bottom,
                hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, paint);

        float x = svRect.left + hsv[1] * svRect.width();
        float y = svRect.top + (1f - hsv[2]) * svRect.height();
        trackerPaint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(x, y, offset, trackerPaint);
        trackerPaint.setColor(Color.WHITE);
        y = hueRect.top + hsv[0] / 360f * hueRect.height();
        canvas.drawLine(hueRect.left, y, hueRect.right, y, trackerPaint);

        if (alphaSliderVisible) {
            int opaque = Color.HSVToColor(hsv);
            paint.setShader(new LinearGradient(alphaRect.left, alphaRect.top, alphaRect.right, alphaRect.top,
                    opaque & 0x00FFFFFF, opaque, Shader.TileMode.CLAMP));
            canvas.drawRect(alphaRect, paint);
            trackerPaint.setColor(Color.GRAY);
            x = alphaRect.left + alpha / 255f * alphaRect.width();
            canvas.drawLine(x, alphaRect.top, x, alphaRect.bottom, trackerPaint);
        }
        paint.setShader(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            layoutPanels();
            touchedPanel = null;
            for (RectF panel : new RectF[]{svRect, hueRect, alphaRect}) {
                if (panel.contains(event.getX(), event.getY())
                        && (panel != alphaRect || alphaSliderVisible)) {
                    touchedPanel = panel;
                }
            }
        }
        if (touchedPanel == null) {
            return false;
        }
        float fx = Math.max(0f, Math.min(1f, (event.getX() - touchedPanel.left) / touchedPanel.width()));
        float fy = Math.max(0f, Math.min(1f, (event.getY() - touchedPanel.top) / touchedPanel.height()));
        if (touchedPanel == svRect) {
            hsv[1] = fx;
            hsv[2] = 1f - fy;
        } else if (touchedPanel == hueRect) {
            hsv[0] = fy * 360f;
        } else {
            alpha = Math.round(fx * 255);
        }
        invalidate();
        if (listener != null) {
            listener.onColorChanged(getColor());
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touchedPanel = null;
        }
        return true;
    }
}
