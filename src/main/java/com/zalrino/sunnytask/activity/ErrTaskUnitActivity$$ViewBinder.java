/*
 * Connects the views of an ErrTaskUnitActivity layout to its fields and click handler, then undoes
 * that on request. bind looks up each id in the source, casts it to the field's declared type and
 * stores it on the target. For the six clickable ids it also attaches a listener that forwards to
 * target.onViewClicked and records the view in the returned InnerUnbinder. That unbinder is the
 * cleanup handle: its unbind nulls every field bind set and removes every listener bind attached,
 * and it may be called only once.
 */
package com.zalrino.sunnytask.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.king.percent.support.PercentLinearLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.myview.DelSlideListView;

public class ErrTaskUnitActivity$$ViewBinder<T extends ErrTaskUnitActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each clickable view can be recorded on it as soon as
    // it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with an exception that quotes the description string when the id is
    // absent, so every id below must exist in the inflated layout; castView then converts the view
    // to the field's type.
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onViewClicked'");
    target.backIv = finder.castView(view, R.id.back_iv, "field 'backIv'");
    // Kept on the unbinder so that unbind can detach this listener later.
    unbinder.backIvView = view;
    // Every clickable view shares the one handler target.onViewClicked, which switches on the view
    // id; the debouncing base class filters rapid repeated clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    unbinder.tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_wait, "field 'llWait'");
    target.llWait = finder.castView(view, R.id.ll_wait, "field 'llWait'");
    view = finder.findRequiredView(source, R.id.ll_loading, "field 'llLoading'");
    target.llLoading = finder.castView(view, R.id.ll_loading, "field 'llLoading'");
    view = finder.findRequiredView(source, R.id.reload, "field 'reload' and method 'onViewClicked'");
    target.reload = finder.castView(view, R.id.reload, "field 'reload'");
    unbinder.reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_busy, "field 'llBusy'");
    target.llBusy = finder.castView(view, R.id.ll_busy, "field 'llBusy'");
    view = finder.findRequiredView(source, R.id.ll_net, "field 'llNet'");
    target.llNet = finder.castView(view, R.id.ll_net, "field 'llNet'");
    view = finder.findRequiredView(source, R.id.ll_fail, "field 'llFail'");
    target.llFail = finder.castView(view, R.id.ll_fail, "field 'llFail'");
    view = finder.findRequiredView(source, R.id.tv_num, "field 'tvNum'");
    target.tvNum = finder.castView(view, R.id.tv_num, "field 'tvNum'");
    view = finder.findRequiredView(source, R.id.num_layout, "field 'numLayout'");
    target.numLayout = finder.castView(view, R.id.num_layout, "field 'numLayout'");
    view = finder.findRequiredView(source, R.id.m_list, "field 'mList'");
    target.mList = finder.castView(view, R.id.m_list, "field 'mList'");
    view = finder.findRequiredView(source, R.id.ll_noErr, "field 'llNoErr'");
    target.llNoErr = finder.castView(view, R.id.ll_noErr, "field 'llNoErr'");
    view = finder.findRequiredView(source, R.id.tv_unit, "field 'tvUnit'");
    target.tvUnit = finder.castView(view, R.id.tv_unit, "field 'tvUnit'");
    view = finder.findRequiredView(source, R.id.doErr_layout, "field 'doErrLayout' and method 'onViewClicked'");
    target.doErrLayout = finder.castView(view, R.id.doErr_layout, "field 'doErrLayout'");
    unbinder.doErrLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_unit, "field 'layoutUnit'");
    target.layoutUnit = finder.castView(view, R.id.layout_unit, "field 'layoutUnit'");
    view = finder.findRequiredView(source, R.id.view_line_task, "field 'viewLine'");
    // No cast is needed because viewLine is declared as a plain View.
    target.viewLine = view;
    // This id and right_layout have no field on the activity, so the unbinder's reference is the
    // only way to remove their listeners.
    view = finder.findRequiredView(source, R.id.re_get_data, "method 'onViewClicked'");
    unbinder.reGetDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.right_layout, "method 'onViewClicked'");
    unbinder.rightLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    return unbinder;
  }

  /**
   * Lets a subclass of this binder supply an InnerUnbinder subclass that clears extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target plus the six views that got listeners, because some of those views cannot be
   * reached through a target field.
   */
  protected static class InnerUnbinder<T extends ErrTaskUnitActivity> implements Unbinder {
    private T target;

    View backIvView;

    View tvRightView;

    View reloadView;

    View doErrLayoutView;

    View reGetDataView;

    View rightLayoutView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks an unbinder that was already used, so a second call fails instead of
      // clearing a released activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropped after clearing so the unbinder no longer keeps the activity reachable.
      target = null;
    }

    /**
     * Mirrors bind step by step: each field set there is nulled and each listener set there is
     * removed, so a new binding needs its reverse added here too.
     */
    protected void unbind(T target) {
      target.titleTv = null;
      backIvView.setOnClickListener(null);
      target.backIv = null;
      tvRightView.setOnClickListener(null);
      target.tvRight = null;
      target.llWait = null;
      target.llLoading = null;
      reloadView.setOnClickListener(null);
      target.reload = null;
      target.llBusy = null;
      target.llNet = null;
      target.llFail = null;
      target.tvNum = null;
      target.numLayout = null;
      target.mList = null;
      target.llNoErr = null;
      target.tvUnit = null;
      doErrLayoutView.setOnClickListener(null);
      target.doErrLayout = null;
      target.layoutUnit = null;
      target.viewLine = null;
      reGetDataView.setOnClickListener(null);
      rightLayoutView.setOnClickListener(null);
    }
  }
}
