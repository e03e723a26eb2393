/*
 * A plain FrameLayout under another class name. Its three constructors only pass their arguments
 * to FrameLayout, so it adds no layout behavior of its own, not even percent-based sizing.
 */
package com.king.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout under the name the app's layouts use. */
public class PercentFrameLayout extends FrameLayout {

    public PercentFrameLayout(Context context) {
        super(context);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
