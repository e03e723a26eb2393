/*
 * Draws eight dots in a circle, one fully opaque and each following dot fainter, and advances the
 * bright dot every 100 ms. A Runnable posted to the view's own handler drives the animation: it
 * bumps step, redraws and posts itself again. It stops when the view is no longer shown.
 * updateRunning, called on attach and on visibility change, starts or stops the loop, and the
 * running flag keeps more than one tick from being queued.
 */
package com.zalrino.sunnytask.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中指示器：一圈 8 个圆点，亮点顺时针转动。只在可见时转动。
 */
public class AVLoadingIndicatorView extends View {

    private static final int DOTS = 8;
    private static final long FRAME_MS = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the brightest dot, always 0 to 7.
     */
    private int step = 0;
    /**
     * True while a tick is queued; updateRunning checks it so repeated visibility events do not
     * post tick twice.
     */
    private boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Stops itself when hidden and clears running, so the next visibility change can start
            // it again.
            if (!isShown()) {
                running = false;
                return;
            }
            // Wraps 7 back to 0, so the bright dot keeps going round.
            step = (step + 1) % DOTS;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // onDraw overwrites alpha for every dot, so only the colour channels set here stay.
        paint.setColor(0xFF22B2D6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For a 100x60 view: cx=50, cy=30, r=30, dotR=6, and the dot centres lie 24 px from the
        // centre, so the dots fit the shorter side.
        float r = Math.min(cx, cy);
        float dotR = r / 5f;
        for (int i = 0; i < DOTS; i++) {
            // Steps of 45 degrees; i=0 is at the top, and a larger i moves clockwise on screen.
            double angle = 2 * Math.PI * i / DOTS;
            // 离当前亮点越远越淡
            int age = (step - i + DOTS) % DOTS;
            // Integer maths: age 0 gives 255, age 2 gives 255-510/9=199, and age 7 gives
            // 255-198=57, so no dot is ever fully transparent.
            paint.setAlpha(255 - age * 255 / (DOTS + 1));
            // x uses sin and y uses minus cos, so angle 0 is at the top.
            canvas.drawCircle(cx + (float) ((r - dotR) * Math.sin(angle)),
                    cy - (float) ((r - dotR) * Math.cos(angle)), dotR, paint);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown checks the whole ancestor chain, so hiding a parent also stops the animation.
        updateRunning();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the loop when the view is attached again after a detach.
        updateRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The tick is removed before the superclass detach, so no queued tick runs on a detached
        // view.
        removeCallbacks(tick);
        running = false;
        super.onDetachedFromWindow();
    }

    private void updateRunning() {
        // Only the two real transitions act; shown-and-running or hidden-and-stopped does nothing.
        if (isShown() && !running) {
            running = true;
            postDelayed(tick, FRAME_MS);
        } else if (!isShown() && running) {
            removeCallbacks(tick);
            running = false;
        }
    }
}
