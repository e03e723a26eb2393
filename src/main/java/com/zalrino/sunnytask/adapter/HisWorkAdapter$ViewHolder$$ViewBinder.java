/*
 * Binds the five views of a history-list row holder by id and clears them again through the
 * returned unbinder. bind looks up each id as a required view, casts it to the field's type and
 * stores it on the holder. The unbinder keeps the holder until unbind nulls the same five fields.
 */
package com.zalrino.sunnytask.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.king.sunnytaskstu.R;

public class HisWorkAdapter$ViewHolder$$ViewBinder<T extends HisWorkAdapter.ViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView reports the quoted field description when the id is absent from the row
    // layout, so binding stops at that field.
    view = finder.findRequiredView(source, R.id.iv_subject, "field 'ivSubject'");
    target.ivSubject = finder.castView(view, R.id.iv_subject, "field 'ivSubject'");
    view = finder.findRequiredView(source, R.id.iv_soretag, "field 'ivSoretag'");
    target.ivSoretag = finder.castView(view, R.id.iv_soretag, "field 'ivSoretag'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_sore, "field 'tvSore'");
    target.tvSore = finder.castView(view, R.id.tv_sore, "field 'tvSore'");
    return unbinder;
  }

  /**
   * Subclasses can override this to supply their own unbinder for the same target.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HisWorkAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The first unbind drops the holder reference, so a second call lands here and throws rather
      // than touching a cleared holder.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.ivSubject = null;
      target.ivSoretag = null;
      target.tvTitle = null;
      target.tvTime = null;
      target.tvSore = null;
    }
  }
}
