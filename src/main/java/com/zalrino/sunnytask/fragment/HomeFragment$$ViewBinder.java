/*
 * Connects HomeFragment to its inflated layout. bind looks up each required view by id, casts it
 * into the matching fragment field, and for the seven clickable views sends clicks to
 * onViewClicked. Those clickable views are also kept in an InnerUnbinder, which bind returns.
 * Calling its unbind later removes their click listeners and nulls every field bound here, so the
 * fragment holds no views once its layout is torn down. unbind works once per bind.
 */
package com.zalrino.sunnytask.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.king.percent.support.PercentLinearLayout;
import com.king.sunnytaskstu.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded in it as soon as it is
    // found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws an exception naming the description string when the id is not found
    // in source, so every id listed here must exist in the layout.
    view = finder.findRequiredView(source, R.id.iv_kefu, "field 'ivKefu' and method 'onViewClicked'");
    target.ivKefu = finder.castView(view, R.id.iv_kefu, "field 'ivKefu'");
    unbinder.ivKefuView = view;
    // DebouncingOnClickListener ignores clicks that follow too closely after the previous one, so
    // a quick double tap does not open the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_help, "field 'ivHelp' and method 'onViewClicked'");
    target.ivHelp = finder.castView(view, R.id.iv_help, "field 'ivHelp'");
    unbinder.ivHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_go, "field 'ivGo' and method 'onViewClicked'");
    target.ivGo = finder.castView(view, R.id.iv_go, "field 'ivGo'");
    unbinder.ivGoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only views get no listener and are not recorded in the unbinder, because unbinding
    // only has to null their fields.
    view = finder.findRequiredView(source, R.id.tv_true_name, "field 'tvTrueName'");
    target.tvTrueName = finder.castView(view, R.id.tv_true_name, "field 'tvTrueName'");
    view = finder.findRequiredView(source, R.id.tv_hwnum, "field 'tvHwnum'");
    target.tvHwnum = finder.castView(view, R.id.tv_hwnum, "field 'tvHwnum'");
    view = finder.findRequiredView(source, R.id.ll_his, "field 'llHis' and method 'onViewClicked'");
    target.llHis = finder.castView(view, R.id.ll_his, "field 'llHis'");
    unbinder.llHisView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_pre, "field 'ivPre'");
    target.ivPre = finder.castView(view, R.id.iv_pre, "field 'ivPre'");
    view = finder.findRequiredView(source, R.id.tv_prenum, "field 'tvPrenum'");
    target.tvPrenum = finder.castView(view, R.id.tv_prenum, "field 'tvPrenum'");
    view = finder.findRequiredView(source, R.id.ll_pre, "field 'llPre' and method 'onViewClicked'");
    target.llPre = finder.castView(view, R.id.ll_pre, "field 'llPre'");
    unbinder.llPreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_erro, "field 'llErro' and method 'onViewClicked'");
    target.llErro = finder.castView(view, R.id.ll_erro, "field 'llErro'");
    unbinder.llErroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_ex, "field 'llEx' and method 'onViewClicked'");
    target.llEx = finder.castView(view, R.id.ll_ex, "field 'llEx'");
    unbinder.llExView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_prenum, "field 'llPrenum'");
    target.llPrenum = finder.castView(view, R.id.ll_prenum, "field 'llPrenum'");
    view = finder.findRequiredView(source, R.id.tv_decorview, "field 'tvDecorview'");
    target.tvDecorview = finder.castView(view, R.id.tv_decorview, "field 'tvDecorview'");
    return unbinder;
  }

  /**
   * This is a separate protected method so a subclass binder can supply its own InnerUnbinder
   * subtype.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and the clickable views so their listeners can be detached later; the
   * display-only views are reached through the target's fields instead.
   */
  protected static class InnerUnbinder<T extends HomeFragment> implements Unbinder {
    private T target;

    View ivKefuView;

    View ivHelpView;

    View ivGoView;

    View llHisView;

    View llPreView;

    View llErroView;

    View llExView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first call, so a second unbind fails fast here instead of
      // touching the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Each clickable view has its listener cleared before its field is nulled. The anonymous
     * listeners capture the target, so clearing them stops the views from keeping the fragment
     * reachable.
     */
    protected void unbind(T target) {
      ivKefuView.setOnClickListener(null);
      target.ivKefu = null;
      ivHelpView.setOnClickListener(null);
      target.ivHelp = null;
      ivGoView.setOnClickListener(null);
      target.ivGo = null;
      target.tvTrueName = null;
      target.tvHwnum = null;
      llHisView.setOnClickListener(null);
      target.llHis = null;
      target.ivPre = null;
      target.tvPrenum = null;
      llPreView.setOnClickListener(null);
      target.llPre = null;
      llErroView.setOnClickListener(null);
      target.llErro = null;
      llExView.setOnClickListener(null);
      target.llEx = null;
      target.llPrenum = null;
      target.tvDecorview = null;
    }
  }
}
