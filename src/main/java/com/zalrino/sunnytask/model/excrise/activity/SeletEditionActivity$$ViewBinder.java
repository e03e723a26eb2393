/*
 * Wires SeletEditionActivity's view fields and click handling to its inflated layout, and undoes
 * that wiring later. bind looks up every required id in source, casts it to the field's type and
 * stores it on the target. The back button and both selector rows also get a debounced listener
 * that forwards to onViewClicked. The returned InnerUnbinder keeps those three clickable views so
 * that unbind can remove their listeners before it nulls each field.
 */
package com.zalrino.sunnytask.model.excrise.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.king.percent.support.PercentLinearLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sunnytaskstu.R;

public class SeletEditionActivity$$ViewBinder<T extends SeletEditionActivity> implements ViewBinder<T> {
  /**
   * findRequiredView fails on any id missing from source instead of returning null, so every field
   * set here is non-null once bind returns. The description string names the field or method in
   * that failure.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onViewClicked'");
    target.backIv = finder.castView(view, R.id.back_iv, "field 'backIv'");
    unbinder.backIvView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has run its posted
    // reset, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.top_bg, "field 'topBg'");
    target.topBg = finder.castView(view, R.id.top_bg, "field 'topBg'");
    view = finder.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    // viewLine is declared as a plain View, so it needs no cast.
    target.viewLine = view;
    view = finder.findRequiredView(source, R.id.tv_subject, "field 'tvSubject'");
    target.tvSubject = finder.castView(view, R.id.tv_subject, "field 'tvSubject'");
    view = finder.findRequiredView(source, R.id.ico_subject, "field 'icoSubject'");
    target.icoSubject = finder.castView(view, R.id.ico_subject, "field 'icoSubject'");
    view = finder.findRequiredView(source, R.id.ll_subject, "field 'llSubject' and method 'onViewClicked'");
    target.llSubject = finder.castView(view, R.id.ll_subject, "field 'llSubject'");
    unbinder.llSubjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_edition, "field 'tvEdition'");
    target.tvEdition = finder.castView(view, R.id.tv_edition, "field 'tvEdition'");
    view = finder.findRequiredView(source, R.id.ico_edtion, "field 'icoEdtion'");
    target.icoEdtion = finder.castView(view, R.id.ico_edtion, "field 'icoEdtion'");
    view = finder.findRequiredView(source, R.id.ll_edition, "field 'llEdition' and method 'onViewClicked'");
    target.llEdition = finder.castView(view, R.id.ll_edition, "field 'llEdition'");
    unbinder.llEditionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gv_booklist, "field 'gvBooklist'");
    target.gvBooklist = finder.castView(view, R.id.gv_booklist, "field 'gvBooklist'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target only until unbind. The three View fields are kept because the listeners are
   * attached to those views, not to the target's fields.
   */
  protected static class InnerUnbinder<T extends SeletEditionActivity> implements Unbinder {
    private T target;

    View backIvView;

    View llSubjectView;

    View llEditionView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind throws, because the first one sets target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.titleTv = null;
      // Each listener is removed through the kept view. The anonymous listeners capture target, so
      // a view that kept its listener would keep the activity reachable.
      backIvView.setOnClickListener(null);
      target.backIv = null;
      target.topBg = null;
      target.viewLine = null;
      target.tvSubject = null;
      target.icoSubject = null;
      llSubjectView.setOnClickListener(null);
      target.llSubject = null;
      target.tvEdition = null;
      target.icoEdtion = null;
      llEditionView.setOnClickListener(null);
      target.llEdition = null;
      target.gvBooklist = null;
    }
  }
}
