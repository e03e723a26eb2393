/*
 * Wires MainActivity's views and tab click handling to the loaded layout, and undoes that wiring
 * later. bind finds each required view by id, casts it to the field's type and stores it in the
 * target. The three tab layouts also get a click listener that forwards to target.onViewClicked.
 * The returned InnerUnbinder keeps those three views, and calling its unbind once nulls every
 * field and detaches the listeners.
 */
package com.zalrino.sunnytask.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.king.percent.support.PercentFrameLayout;
import com.king.percent.support.PercentLinearLayout;
import com.king.sunnytaskstu.R;

public class MainActivity$$ViewBinder<T extends com.zalrino.sunnytask.activity.MainActivity>
        implements ViewBinder<T> {
    /**
     * The quoted description in each lookup is what ButterKnife reports if the id is missing from
     * the layout or the view has another type, so bind stops at the first absent or mistyped view
     * rather than leaving a field null.
     */
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder =  createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.rb_home, "field 'rbHome'");
        target.rbHome = (RadioButton) finder.castView(view, R.id.rb_home, "field 'rbHome'");
        view = finder.findRequiredView(source, R.id.tv_home, "field 'tvHome'");
        target.tvHome = (TextView) finder.castView(view, R.id.tv_home, "field 'tvHome'");
        // ll_home is both a field and a click target, so the same view is cast into the field and
        // kept by the unbinder before its listener is set.
        view = finder.findRequiredView(source, R.id.ll_home, "field 'llHome' and method 'onViewClicked'");
        target.llHome = (PercentLinearLayout) finder.castView(view, R.id.ll_home, "field 'llHome'");
        unbinder.llHomeView = view;
        // DebouncingOnClickListener drops rapid repeat clicks; each tap that gets through reaches
        // onViewClicked, which switches on the view id to pick the tab.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = finder.findRequiredView(source, R.id.rb_me, "field 'rbMe'");
        target.rbMe = (RadioButton) finder.castView(view, R.id.rb_me, "field 'rbMe'");
        view = finder.findRequiredView(source, R.id.tv_me, "field 'tvMe'");
        target.tvMe = (TextView) finder.castView(view, R.id.tv_me, "field 'tvMe'");
        view = finder.findRequiredView(source, R.id.ll_me, "field 'llMe' and method 'onViewClicked'");
        target.llMe = (PercentLinearLayout) finder.castView(view, R.id.ll_me, "field 'llMe'");
        unbinder.llMeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_class, "field 'tvClass'");
        target.tvClass = (TextView) finder.castView(view, R.id.tv_class, "field 'tvClass'");
        view = finder.findRequiredView(source, R.id.ll_class, "field 'llClass' and method 'onViewClicked'");
        target.llClass = (PercentLinearLayout) finder.castView(view, R.id.ll_class, "field 'llClass'");
        unbinder.llClassView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_container, "field 'llContainer'");
        target.llContainer = (LinearLayout) finder.castView(view, R.id.ll_container, "field 'llContainer'");
        view = finder.findRequiredView(source, R.id.iv_class, "field 'ivClass'");
        target.ivClass = (RadioButton) finder.castView(view, R.id.iv_class, "field 'ivClass'");
        view = finder.findRequiredView(source, R.id.layout_control, "field 'layoutControl'");
        target.layoutControl = (PercentFrameLayout) finder.castView(view, R.id.layout_control, "field 'layoutControl'");

        return unbinder;
    }

    /**
     * Overridable hook so a subclass can return its own unbinder type; bind stores the clickable
     * views in whatever this returns.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }


    protected static class InnerUnbinder<T extends com.zalrino.sunnytask.activity.MainActivity> implements Unbinder {
        private T target;

        /**
         * Kept only so unbind can clear their click listeners; each is set during bind.
         */
        View llHomeView;
        View llMeView;
        View llClassView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * Clearing target after the first call makes a second unbind throw instead of touching a
         * released activity.
         */
        @Override
        public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        protected void unbind(T target) {
            target.rbHome = null;
            target.tvHome = null;
            // Detaching the listener drops the anonymous listener's reference to the target, so
            // the view no longer keeps the activity reachable.
            llHomeView.setOnClickListener(null);
            target.llHome = null;
            target.rbMe = null;
            target.tvMe = null;
            llMeView.setOnClickListener(null);
            target.llMe = null;
            target.tvClass = null;
            llClassView.setOnClickListener(null);
            target.llClass = null;
            target.llContainer = null;
            target.ivClass = null;
            target.layoutControl = null;
        }
    }
}
