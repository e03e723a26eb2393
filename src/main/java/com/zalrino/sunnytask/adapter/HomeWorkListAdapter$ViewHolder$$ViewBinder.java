/*
 * Binds the seven views of a home-page homework row holder by id and clears them again through the
 * returned unbinder. bind looks up each required view in order, casts it to the declared field
 * type and stores it on the holder. The returned unbinder keeps the holder until unbind nulls the
 * same seven fields.
 */
package com.zalrino.sunnytask.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.king.percent.support.PercentLinearLayout;
import com.king.sunnytaskstu.R;

public class HomeWorkListAdapter$ViewHolder$$ViewBinder<T extends HomeWorkListAdapter.ViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each findRequiredView reports the quoted field name if the id is missing from the inflated
    // row, and binding stops there.
    view = finder.findRequiredView(source, R.id.iv_look, "field 'ivLook'");
    target.ivLook = finder.castView(view, R.id.iv_look, "field 'ivLook'");
    view = finder.findRequiredView(source, R.id.iv_subject, "field 'ivSubject'");
    target.ivSubject = finder.castView(view, R.id.iv_subject, "field 'ivSubject'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.btn_godo, "field 'btnGodo'");
    target.btnGodo = finder.castView(view, R.id.btn_godo, "field 'btnGodo'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
    // castView turns the found view into the field's declared type, here the percent layout.
    view = finder.findRequiredView(source, R.id.ll_dataout, "field 'llDataout'");
    target.llDataout = finder.castView(view, R.id.ll_dataout, "field 'llDataout'");
    return unbinder;
  }

  /**
   * Subclasses can override this to return their own unbinder, which can clear more fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HomeWorkListAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The target is dropped after the first unbind, so a second call throws instead of clearing
      // fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * This nulls exactly the fields that bind set, so the holder no longer refers to the row
     * views.
     */
    protected void unbind(T target) {
      target.ivLook = null;
      target.ivSubject = null;
      target.tvTitle = null;
      target.tvTime = null;
      target.btnGodo = null;
      target.tvTip = null;
      target.llDataout = null;
    }
  }
}
