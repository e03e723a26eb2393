/*
 * Binds the group row views of UnitApdater.ViewHolder (the keyword text, the unit name text and
 * the expand indicator image) and returns an unbinder for them. Every field here goes through
 * castView, so a view of the wrong class under one of these ids fails binding.
 */
package com.zalrino.sunnytask.model.excrise.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.king.sunnytaskstu.R;

public class UnitApdater$ViewHolder$$ViewBinder<T extends UnitApdater.ViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // Lookups run in field order; the first id absent from source ends binding with its quoted
    // field name.
    view = finder.findRequiredView(source, R.id.tv_keyword, "field 'tvKeyword'");
    target.tvKeyword = finder.castView(view, R.id.tv_keyword, "field 'tvKeyword'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.iv_into, "field 'ivInto'");
    target.ivInto = finder.castView(view, R.id.iv_into, "field 'ivInto'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends UnitApdater.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The target is dropped after the first unbind, so a repeated call throws instead of
      // clearing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls the same three fields that bind filled.
     */
    protected void unbind(T target) {
      target.tvKeyword = null;
      target.tvName = null;
      target.ivInto = null;
    }
  }
}
