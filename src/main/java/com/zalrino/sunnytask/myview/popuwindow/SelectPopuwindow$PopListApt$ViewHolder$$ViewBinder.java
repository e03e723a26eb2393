/*
 * Fills and clears the three view fields of the popup row's ViewHolder. bind finds tv_data,
 * ico_subject and item_layout in the source view, casts each to its field's type, assigns it to
 * the target, and returns an InnerUnbinder holding that target. That unbinder's unbind nulls the
 * same three fields.
 */
package com.zalrino.sunnytask.myview.popuwindow;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.king.percent.support.PercentLinearLayout;
import com.king.sunnytaskstu.R;

public class SelectPopuwindow$PopListApt$ViewHolder$$ViewBinder<T extends SelectPopuwindow.PopListApt.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails, quoting the field description, when the id is absent from source, so
    // the row layout must contain all three ids.
    view = finder.findRequiredView(source, R.id.tv_data, "field 'tvData'");
    target.tvData = finder.castView(view, R.id.tv_data, "field 'tvData'");
    view = finder.findRequiredView(source, R.id.ico_subject, "field 'icoSubject'");
    target.icoSubject = finder.castView(view, R.id.ico_subject, "field 'icoSubject'");
    view = finder.findRequiredView(source, R.id.item_layout, "field 'itemLayout'");
    target.itemLayout = finder.castView(view, R.id.item_layout, "field 'itemLayout'");
    return unbinder;
  }

  /**
   * Protected so a subclass can supply its own InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends SelectPopuwindow.PopListApt.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Because target is nulled below, a second unbind call throws here instead of clearing the
      // fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.tvData = null;
      target.icoSubject = null;
      target.itemLayout = null;
    }
  }
}
