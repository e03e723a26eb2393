/*
 * Fills the view fields of ExerciseAdapter.ViewHolder from a row and returns an unbinder that
 * clears them again. bind looks up each required id in source and stores it in its field, casting
 * it first where the field is typed. The returned InnerUnbinder keeps the target until unbind
 * nulls the same four fields.
 */
package com.zalrino.sunnytask.model.excrise.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.king.sunnytaskstu.R;

public class ExerciseAdapter$ViewHolder$$ViewBinder<T extends ExerciseAdapter.ViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted field description if the id is absent from source, so
    // a layout missing any of these ids stops binding at that field.
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'ivCover'");
    target.ivCover = finder.castView(view, R.id.iv_cover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_current, "field 'tvCurrent'");
    target.tvCurrent = finder.castView(view, R.id.tv_current, "field 'tvCurrent'");
    view = finder.findRequiredView(source, R.id.bgview, "field 'bgView'");
    // bgView is declared as a plain View, so it is stored without the castView step used for the
    // typed fields.
    target.bgView = view;
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ExerciseAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind call on the same unbinder throws, because the target reference is dropped
      // after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls every field that bind set, so the holder no longer references the row's views; a
     * subclass can override this to clear more.
     */
    protected void unbind(T target) {
      target.ivCover = null;
      target.tvName = null;
      target.tvCurrent = null;
      target.bgView = null;
    }
  }
}
