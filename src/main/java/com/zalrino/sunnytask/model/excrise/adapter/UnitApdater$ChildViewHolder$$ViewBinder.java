/*
 * Binds the three view fields of UnitApdater.ChildViewHolder from a child row and returns an
 * unbinder that clears them. tv_name is cast to the field's TextView type, while the two line
 * views are stored as plain Views.
 */
package com.zalrino.sunnytask.model.excrise.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.king.sunnytaskstu.R;

public class UnitApdater$ChildViewHolder$$ViewBinder<T extends UnitApdater.ChildViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // Each id must be present in source; a missing one fails binding with the quoted field name in
    // the message.
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.line_top, "field 'lineTop'");
    target.lineTop = view;
    view = finder.findRequiredView(source, R.id.line_bottom, "field 'lineBottom'");
    target.lineBottom = view;
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends UnitApdater.ChildViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Unbinding twice throws, since the first call drops the target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the fields bind set, so the holder no longer holds the child row's views.
     */
    protected void unbind(T target) {
      target.tvName = null;
      target.lineTop = null;
      target.lineBottom = null;
    }
  }
}
