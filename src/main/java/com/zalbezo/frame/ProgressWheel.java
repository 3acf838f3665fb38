/*
 * Custom view that draws a 90-degree arc and moves it forward 10 degrees on every frame while
 * spinning. It keeps redrawing itself through postInvalidateOnAnimation. stopSpinning resets the
 * angle, and the next draw paints nothing.
 */
package com.zalbezo.frame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc shown while a request runs.
 */
public class ProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning;
    /**
     * The start angle of the arc in degrees. It moves in steps of 10 through 0..350.
     */
    private float angle;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(0xFF5588EE);
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        angle = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!spinning) {
            return;
        }
        float inset = paint.getStrokeWidth();
        // The bounds are inset by the stroke width, so the 6-pixel stroke is not clipped at the
        // view's edges.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 90, false, paint);
        // For example, 350 + 10 = 360 wraps to 0, so the arc makes a full turn every 36 frames.
        angle = (angle + 10) % 360;
        // This schedules the next frame. The loop ends only because the early return above skips
        // it once spinning is false.
        postInvalidateOnAnimation();
    }
}
