/*
 * Pairs one ShapeDrawable, fixed when the holder is built, with an x/y position and a Paint set by
 * the caller.
 */
package com.zalrino.sunnytask.widgets;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;

/**
 * 保存一个 ShapeDrawable 及其位置和画笔，供 MyProgressBar 绘制进度。
 */
public class ShapeHolder {

    private float x = 0;
    private float y = 0;
    private ShapeDrawable shape;
    private Paint paint;

    public ShapeHolder(ShapeDrawable s) {
        shape = s;
    }

    public void setX(float value) {
        x = value;
    }

    public void setY(float value) {
        y = value;
    }

    public void setPaint(Paint value) {
        paint = value;
    }

    public ShapeDrawable getShape() {
        return shape;
    }
}
