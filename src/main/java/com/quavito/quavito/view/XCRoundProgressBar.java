/*
 * A custom view that draws a grey ring with a red arc over it; setProgress stores the value and
 * asks for a redraw.
 */
package com.quavito.quavito.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as the progress rises, full at 300.
 */
public class XCRoundProgressBar extends View {
    private static final int MAX = 300;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public XCRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 6 dp in pixels, and onDraw insets the oval by half of it so the stroke
        // stays inside the view's bounds.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Only values above MAX are clamped; no lower bound is applied.
        this.progress = Math.min(progress, MAX);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(0xFFDDDDDD);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFFE53935);
        // -90 degrees starts the arc at twelve o'clock, and 360f keeps the division in float; for
        // example, progress 150 sweeps 360 * 150 / 300 = 180 degrees, half the ring.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
    }
}
