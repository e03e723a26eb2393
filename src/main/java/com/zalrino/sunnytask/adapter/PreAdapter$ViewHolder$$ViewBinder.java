/*
 * Binds the four views of a PreAdapter row to the matching ViewHolder fields in ButterKnife's
 * binder form. bind looks each view up by id, casts it to the field's type and returns an
 * unbinder. The unbinder later clears those same four fields.
 */
package com.zalrino.sunnytask.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.king.sunnytaskstu.R;

public class PreAdapter$ViewHolder$$ViewBinder<T extends PreAdapter.ViewHolder> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails with an error that names the field given in the message string
        // when the id is absent from the layout.
        view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
        target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
        view = finder.findRequiredView(source, R.id.iv_subject, "field 'ivSubject'");
        target.ivSubject = finder.castView(view, R.id.iv_subject, "field 'ivSubject'");
        view = finder.findRequiredView(source, R.id.iv_look, "field 'ivLook'");
        target.ivLook = finder.castView(view, R.id.iv_look, "field 'ivLook'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        return unbinder;
    }

    /**
     * Overridable factory so that a subclass can supply its own unbinder.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends PreAdapter.ViewHolder> implements Unbinder {

        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind call throws, because the first call clears target.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        /**
         * Clears exactly the four fields that bind assigned.
         */
        protected void unbind(T target) {
            target.tvTime = null;
            target.ivSubject = null;
            target.ivLook = null;
            target.tvTitle = null;
        }
    }
}
