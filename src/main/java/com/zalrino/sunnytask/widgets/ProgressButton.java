/*
 * A Button that draws an orange ring arc over its normal content, sweeping clockwise from the top
 * by progress/max of a full circle. Each call to setMax or setProgress asks for a redraw.
 */
package com.zalrino.sunnytask.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 带进度环的按钮（播放、录音倒计时）：沿边画出 progress/max 的圆弧
 */
public class ProgressButton extends Button {

    private int max = 100;
    private int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // A 3 dp stroke converted to pixels for the screen's density.
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.rgb(255, 148, 49));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn at zero progress, or when max is zero or negative; this also avoids
        // dividing by zero.
        if (max > 0 && progress > 0) {
            // The oval is inset by half the stroke width so the ring stays inside the view's
            // bounds.
            float half = paint.getStrokeWidth() / 2;
            oval.set(half, half, getWidth() - half, getHeight() - half);
            // -90 degrees starts the arc at the top. Progress is capped at max, so 25 of 100
            // sweeps 90 degrees and 150 of 100 sweeps the full 360.
            canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, paint);
        }
    }
}
