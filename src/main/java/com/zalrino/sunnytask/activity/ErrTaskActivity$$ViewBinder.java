/*
 * Binds the activity's layout views to its fields and sends clicks on ten of them to the single
 * onViewClicked handler, then returns an unbinder that undoes both. bind looks up each view by id
 * through the Finder and casts it into the matching target field. For each clickable view it also
 * stores the view in the unbinder and attaches a debouncing click listener. The unbinder holds the
 * target until unbind is called once; that call clears the listeners and nulls the fields, and a
 * second call throws.
 */
package com.zalrino.sunnytask.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.king.percent.support.PercentLinearLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sunnytaskstu.R;

public class ErrTaskActivity$$ViewBinder<T extends ErrTaskActivity>
    implements ViewBinder<T> {
  /**
   * Each description string passed to findRequiredView names the field and method that need the
   * view, so a layout missing an id fails with a message saying what depended on it.
   */
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so each clickable view can be recorded in it as
    // soon as it is bound.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // titleTv is both an injected field and a click target, so its view goes into the target field
    // and into the unbinder's own slot.
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv' and method 'onViewClicked'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    unbinder.titleTvView = view;
    // The debouncing listener lets one click through and drops further clicks until that one has
    // been dispatched, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onViewClicked'");
    target.backIv = finder.castView(view, R.id.back_iv, "field 'backIv'");
    unbinder.backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    unbinder.tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Display-only views get a field but no listener and no unbinder slot; unbind only nulls their
    // fields.
    view = finder.findRequiredView(source, R.id.tv_grade, "field 'tvGrade'");
    target.tvGrade = finder.castView(view, R.id.tv_grade, "field 'tvGrade'");
    view = finder.findRequiredView(source, R.id.iv_gdico, "field 'ivGdico'");
    target.ivGdico = finder.castView(view, R.id.iv_gdico, "field 'ivGdico'");
    view = finder.findRequiredView(source, R.id.ll_grade, "field 'llGrade' and method 'onViewClicked'");
    target.llGrade = finder.castView(view, R.id.ll_grade, "field 'llGrade'");
    unbinder.llGradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_subject, "field 'tvSubject'");
    target.tvSubject = finder.castView(view, R.id.tv_subject, "field 'tvSubject'");
    view = finder.findRequiredView(source, R.id.iv_sbico, "field 'ivSbico'");
    target.ivSbico = finder.castView(view, R.id.iv_sbico, "field 'ivSbico'");
    view = finder.findRequiredView(source, R.id.ll_subject, "field 'llSubject' and method 'onViewClicked'");
    target.llSubject = finder.castView(view, R.id.ll_subject, "field 'llSubject'");
    unbinder.llSubjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_err_class, "field 'tvErrClass'");
    target.tvErrClass = finder.castView(view, R.id.tv_err_class, "field 'tvErrClass'");
    view = finder.findRequiredView(source, R.id.iv_err_img, "field 'ivErrImg'");
    target.ivErrImg = finder.castView(view, R.id.iv_err_img, "field 'ivErrImg'");
    view = finder.findRequiredView(source, R.id.ll_err_class, "field 'llErrClass' and method 'onViewClicked'");
    target.llErrClass = finder.castView(view, R.id.ll_err_class, "field 'llErrClass'");
    unbinder.llErrClassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_select, "field 'llSelect'");
    target.llSelect = finder.castView(view, R.id.ll_select, "field 'llSelect'");
    view = finder.findRequiredView(source, R.id.reload, "field 'reload' and method 'onViewClicked'");
    target.reload = finder.castView(view, R.id.reload, "field 'reload'");
    unbinder.reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_net, "field 'llNet'");
    target.llNet = finder.castView(view, R.id.ll_net, "field 'llNet'");
    view = finder.findRequiredView(source, R.id.ll_loading, "field 'llLoading'");
    target.llLoading = finder.castView(view, R.id.ll_loading, "field 'llLoading'");
    view = finder.findRequiredView(source, R.id.tv_fail, "field 'tvFail'");
    target.tvFail = finder.castView(view, R.id.tv_fail, "field 'tvFail'");
    view = finder.findRequiredView(source, R.id.ll_fail, "field 'llFail'");
    target.llFail = finder.castView(view, R.id.ll_fail, "field 'llFail'");
    view = finder.findRequiredView(source, R.id.ll_noErr, "field 'llNoErr'");
    target.llNoErr = finder.castView(view, R.id.ll_noErr, "field 'llNoErr'");
    view = finder.findRequiredView(source, R.id.data_list, "field 'dataList'");
    target.dataList = finder.castView(view, R.id.data_list, "field 'dataList'");
    view = finder.findRequiredView(source, R.id.push_layout, "field 'pushLayout'");
    target.pushLayout = finder.castView(view, R.id.push_layout, "field 'pushLayout'");
    view = finder.findRequiredView(source, R.id.tv_num, "field 'tvNum'");
    target.tvNum = finder.castView(view, R.id.tv_num, "field 'tvNum'");
    view = finder.findRequiredView(source, R.id.num_layout, "field 'numLayout'");
    target.numLayout = finder.castView(view, R.id.num_layout, "field 'numLayout'");
    view = finder.findRequiredView(source, R.id.tv_clear, "field 'tvClear' and method 'onViewClicked'");
    target.tvClear = finder.castView(view, R.id.tv_clear, "field 'tvClear'");
    unbinder.tvClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // re_get_data has a click handler but no field, so the unbinder slot is the only reference
    // kept for removing its listener later.
    view = finder.findRequiredView(source, R.id.re_get_data, "method 'onViewClicked'");
    unbinder.reGetDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // right_layout is also method-only and goes to the same onViewClicked as tv_right; the
    // activity's switch treats both ids alike.
    view = finder.findRequiredView(source, R.id.right_layout, "method 'onViewClicked'");
    unbinder.rightLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The caller must keep this unbinder to release the bindings; dropping it leaves the listeners
    // attached.
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return an InnerUnbinder subclass that also tracks its own
   * extra views.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target and every view that got a listener, because the target's fields are nulled
   * during unbind and two clicked views have no target field at all.
   */
  protected static class InnerUnbinder<T extends ErrTaskActivity> implements Unbinder {
    private T target;

    /**
     * One slot per view that received a click listener; views bound only as fields need no slot.
     */
    View titleTvView;
    View backIvView;
    View tvRightView;
    View llGradeView;
    View llSubjectView;
    View llErrClassView;
    View reloadView;
    View tvClearView;
    View reGetDataView;
    View rightLayoutView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks a completed unbind, so calling unbind twice throws rather than
      // touching views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // The target is passed in before the field is cleared, so subclass overrides of unbind(T)
      // still see it.
      unbind(target);
      target = null;
    }

    /**
     * Removing each listener drops the anonymous listener, which captures the target; the fields
     * are nulled in the same order they were bound.
     */
    protected void unbind(T target) {
      titleTvView.setOnClickListener(null);
      target.titleTv = null;
      backIvView.setOnClickListener(null);
      target.backIv = null;
      tvRightView.setOnClickListener(null);
      target.tvRight = null;
      target.tvGrade = null;
      target.ivGdico = null;
      llGradeView.setOnClickListener(null);
      target.llGrade = null;
      target.tvSubject = null;
      target.ivSbico = null;
      llSubjectView.setOnClickListener(null);
      target.llSubject = null;
      target.tvErrClass = null;
      target.ivErrImg = null;
      llErrClassView.setOnClickListener(null);
      target.llErrClass = null;
      target.llSelect = null;
      reloadView.setOnClickListener(null);
      target.reload = null;
      target.llNet = null;
      target.llLoading = null;
      target.tvFail = null;
      target.llFail = null;
      target.llNoErr = null;
      target.dataList = null;
      target.pushLayout = null;
      target.tvNum = null;
      target.numLayout = null;
      tvClearView.setOnClickListener(null);
      target.tvClear = null;
      reGetDataView.setOnClickListener(null);
      rightLayoutView.setOnClickListener(null);
    }
  }
}
