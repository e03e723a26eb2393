/*
 * ViewPager with an optional fade on sliding pages, a callback on every scroll step and a hook to
 * swap in a fixed-duration scroller. setTransitionEffect and setFadeEnabled both rebuild the page
 * transformer from the current pair of settings, so the order in which they are called does not
 * matter. The custom scroller only takes effect if it is already in mScroller when setAdapter
 * runs.
 */
package com.zalrino.sunnytask.myview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 做题页的翻页控件：可选翻页效果，可让滑出、滑入的页淡出淡入，滑动时回调位置和偏移
 */
public class JazzyViewPager extends ViewPager {

    /** 翻页效果 */
    public enum TransitionEffect {
        /** 普通平移 */
        Standard
    }

    /** 滑动过程回调 */
    public interface SlideCallback {
        void callback(int position, float offset);
    }

    private TransitionEffect mEffect = TransitionEffect.Standard;
    private boolean mFadeEnabled;
    private SlideCallback mSlideCallback;
    /** 翻页用的滚动器：TaskDetailActivity 用反射换成 FixedSpeedScroller，设置适配器时交给 ViewPager */
    private Scroller mScroller;

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (mScroller != null) {
            try {
                // Writes ViewPager's private field of the same name so page changes use this
                // scroller; on failure the trace is printed and the default scroller stays.
                Field f = ViewPager.class.getDeclaredField("mScroller");
                f.setAccessible(true);
                f.set(this, mScroller);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
        super.setAdapter(adapter);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
        updateTransformer();
    }

    public void setFadeEnabled(boolean enabled) {
        mFadeEnabled = enabled;
        updateTransformer();
    }

    public void setSlideCallback(SlideCallback slideCallback) {
        mSlideCallback = slideCallback;
    }

    private void updateTransformer() {
        // Standard 不移动页面，只在开启淡入淡出时改透明度：完全在屏内为1，完全滑出为0
        if (mEffect == TransitionEffect.Standard && mFadeEnabled) {
            setPageTransformer(false, new PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // position is 0 for the centered page and ±1 one page away, so 0.3 gives alpha
                    // 0.7; anything beyond ±1 is clamped to 0.
                    float alpha = 1 - Math.abs(position);
                    page.setAlpha(alpha < 0 ? 0 : alpha);
                }
            });
        } else {
            // Null removes any fade transformer set earlier.
            setPageTransformer(false, null);
        }
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        if (mSlideCallback != null) {
            // position is the index of the left visible page, and offset is how far it has
            // scrolled toward the next, from 0 up to 1.
            mSlideCallback.callback(position, offset);
        }
    }

    /**
     * 固定时长的滚动器，用来控制翻页速度
     */
    public class FixedSpeedScroller extends Scroller {
        /**
         * Every scroll uses this duration in milliseconds; both overloads ignore the duration
         * ViewPager asks for. As a non-static inner class it must be created through a pager
         * instance, e.g. pager.new FixedSpeedScroller(...).
         */
        private int mDuration = 250;

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        public void setmDuration(int duration) {
            // Only scrolls started after this call use the new value.
            mDuration = duration;
        }
    }
}
