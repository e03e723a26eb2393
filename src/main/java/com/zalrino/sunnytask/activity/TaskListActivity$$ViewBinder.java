/*
 * Connects the view fields and click handling of TaskListActivity to a view tree, and can later
 * undo that connection. bind looks up each view by resource id, casts it to its field's type and
 * stores it on the activity. For six views it also installs a debounced listener that forwards to
 * onViewClicked. The returned InnerUnbinder remembers those six views so that unbind can remove
 * their listeners and null every field that bind set. Use bind once per view tree and unbind at
 * most once per returned unbinder, because a second unbind throws.
 */
package com.zalrino.sunnytask.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.king.percent.support.PercentLinearLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.myview.AVLoadingIndicatorView;
import com.zalrino.sunnytask.myview.PullToRefreshLayout;
import com.zalrino.sunnytask.myview.PullableListView;

public class TaskListActivity$$ViewBinder<T extends TaskListActivity> implements ViewBinder<T> {
  /**
   * source is the object the Finder searches, such as the activity itself. Every lookup goes
   * through findRequiredView, so a view tree missing any of these ids fails the whole bind with an
   * exception whose message carries the quoted field description. Fields assigned before that
   * point keep their values.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded on it as soon as it is
    // found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv' and method 'onViewClicked'");
    // castView checks the found view against the field's declared type. A view tree that uses
    // another widget class for this id therefore fails here instead of at first use.
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    // This view is kept on the unbinder so unbind can clear the listener on this exact view,
    // independent of the activity field it also nulls.
    unbinder.titleTvView = view;
    // The listener captures target, which is why the parameter is final. DebouncingOnClickListener
    // drops rapid repeat clicks and forwards the rest to the single onViewClicked method, which
    // switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onViewClicked'");
    target.backIv = finder.castView(view, R.id.back_iv, "field 'backIv'");
    unbinder.backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are only looked up and cast, and leave nothing on the
    // unbinder.
    view = finder.findRequiredView(source, R.id.tv_wait, "field 'tvWait'");
    target.tvWait = finder.castView(view, R.id.tv_wait, "field 'tvWait'");
    view = finder.findRequiredView(source, R.id.ll_wait, "field 'llWait'");
    target.llWait = finder.castView(view, R.id.ll_wait, "field 'llWait'");
    view = finder.findRequiredView(source, R.id.tv_news_busy, "field 'tvNewsBusy'");
    target.tvNewsBusy = finder.castView(view, R.id.tv_news_busy, "field 'tvNewsBusy'");
    view = finder.findRequiredView(source, R.id.reload, "field 'reload' and method 'onViewClicked'");
    target.reload = finder.castView(view, R.id.reload, "field 'reload'");
    unbinder.reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_busy, "field 'llBusy'");
    target.llBusy = finder.castView(view, R.id.ll_busy, "field 'llBusy'");
    view = finder.findRequiredView(source, R.id.re_get_data, "field 'reGetData' and method 'onViewClicked'");
    target.reGetData = finder.castView(view, R.id.re_get_data, "field 'reGetData'");
    unbinder.reGetDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_finish, "field 'tvFinish'");
    target.tvFinish = finder.castView(view, R.id.tv_finish, "field 'tvFinish'");
    view = finder.findRequiredView(source, R.id.tv_null, "field 'tvNull'");
    target.tvNull = finder.castView(view, R.id.tv_null, "field 'tvNull'");
    view = finder.findRequiredView(source, R.id.news_listView, "field 'newsListView'");
    target.newsListView = finder.castView(view, R.id.news_listView, "field 'newsListView'");
    view = finder.findRequiredView(source, R.id.top_bg, "field 'topBg'");
    target.topBg = finder.castView(view, R.id.top_bg, "field 'topBg'");
    view = finder.findRequiredView(source, R.id.fenlei_pull_icon, "field 'fenleiPullIcon'");
    target.fenleiPullIcon = finder.castView(view, R.id.fenlei_pull_icon, "field 'fenleiPullIcon'");
    view = finder.findRequiredView(source, R.id.fenlei_refresh_progress, "field 'fenleiRefreshProgress'");
    target.fenleiRefreshProgress = finder.castView(view, R.id.fenlei_refresh_progress, "field 'fenleiRefreshProgress'");
    view = finder.findRequiredView(source, R.id.fenlei_state_tv, "field 'fenleiStateTv'");
    target.fenleiStateTv = finder.castView(view, R.id.fenlei_state_tv, "field 'fenleiStateTv'");
    view = finder.findRequiredView(source, R.id.fenlei_state_iv, "field 'fenleiStateIv'");
    target.fenleiStateIv = finder.castView(view, R.id.fenlei_state_iv, "field 'fenleiStateIv'");
    view = finder.findRequiredView(source, R.id.fenlei_head_view, "field 'fenleiHeadView'");
    target.fenleiHeadView = finder.castView(view, R.id.fenlei_head_view, "field 'fenleiHeadView'");
    view = finder.findRequiredView(source, R.id.fenlei_pullup_icon, "field 'fenleiPullupIcon'");
    target.fenleiPullupIcon = finder.castView(view, R.id.fenlei_pullup_icon, "field 'fenleiPullupIcon'");
    view = finder.findRequiredView(source, R.id.fenlei_load_progress, "field 'fenleiLoadProgress'");
    target.fenleiLoadProgress = finder.castView(view, R.id.fenlei_load_progress, "field 'fenleiLoadProgress'");
    view = finder.findRequiredView(source, R.id.fenlei_loadstate_tv, "field 'fenleiLoadstateTv'");
    target.fenleiLoadstateTv = finder.castView(view, R.id.fenlei_loadstate_tv, "field 'fenleiLoadstateTv'");
    view = finder.findRequiredView(source, R.id.fenlei_loadstate_iv, "field 'fenleiLoadstateIv'");
    target.fenleiLoadstateIv = finder.castView(view, R.id.fenlei_loadstate_iv, "field 'fenleiLoadstateIv'");
    view = finder.findRequiredView(source, R.id.fenlei_loadmore_view, "field 'fenleiLoadmoreView'");
    target.fenleiLoadmoreView = finder.castView(view, R.id.fenlei_loadmore_view, "field 'fenleiLoadmoreView'");
    view = finder.findRequiredView(source, R.id.task_refreshview, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.task_refreshview, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.ll_loading, "field 'll_loading'");
    target.ll_loading = finder.castView(view, R.id.ll_loading, "field 'll_loading'");
    view = finder.findRequiredView(source, R.id.ll_net, "field 'll_net'");
    target.ll_net = finder.castView(view, R.id.ll_net, "field 'll_net'");
    view = finder.findRequiredView(source, R.id.ll_fail, "field 'll_fail'");
    target.ll_fail = finder.castView(view, R.id.ll_fail, "field 'll_fail'");
    view = finder.findRequiredView(source, R.id.ll_isnull, "field 'll_isnull'");
    target.ll_isnull = finder.castView(view, R.id.ll_isnull, "field 'll_isnull'");
    view = finder.findRequiredView(source, R.id.ll_finish, "field 'll_finish'");
    target.ll_finish = finder.castView(view, R.id.ll_finish, "field 'll_finish'");
    view = finder.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    // The field is declared as a plain View, so the found view is assigned without a cast.
    target.viewLine = view;
    view = finder.findRequiredView(source, R.id.iv_gdico, "field 'ivGdico'");
    target.ivGdico = finder.castView(view, R.id.iv_gdico, "field 'ivGdico'");
    view = finder.findRequiredView(source, R.id.ll_grade, "field 'llGrade' and method 'onViewClicked'");
    target.llGrade = finder.castView(view, R.id.ll_grade, "field 'llGrade'");
    unbinder.llGradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_sbico, "field 'ivSbico'");
    target.ivSbico = finder.castView(view, R.id.iv_sbico, "field 'ivSbico'");
    view = finder.findRequiredView(source, R.id.ll_subject, "field 'llSubject' and method 'onViewClicked'");
    target.llSubject = finder.castView(view, R.id.ll_subject, "field 'llSubject'");
    unbinder.llSubjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_select, "field 'llSelect'");
    target.llSelect = finder.castView(view, R.id.ll_select, "field 'llSelect'");
    view = finder.findRequiredView(source, R.id.tv_grade, "field 'tvGrade'");
    target.tvGrade = finder.castView(view, R.id.tv_grade, "field 'tvGrade'");
    view = finder.findRequiredView(source, R.id.tv_subject, "field 'tvSubject'");
    target.tvSubject = finder.castView(view, R.id.tv_subject, "field 'tvSubject'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.tv_fail, "field 'tvFail'");
    target.tvFail = finder.castView(view, R.id.tv_fail, "field 'tvFail'");
    // The caller keeps this object and calls unbind when the bound views are no longer used.
    return unbinder;
  }

  /**
   * This protected factory lets a subclass binder return its own InnerUnbinder subclass, which can
   * clear further fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target until the first unbind, plus the six views that received click listeners
   * during bind.
   */
  protected static class InnerUnbinder<T extends TaskListActivity> implements Unbinder {
    View titleTvView;

    View backIvView;

    View reloadView;

    View reGetDataView;

    View llGradeView;

    View llSubjectView;

    /**
     * Set to null by the first unbind, and that null is what marks the bindings as cleared.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second call throws, since the first call has already nulled target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears in the same order bind assigned. Where a listener was installed, it is removed from
     * the stored view before the matching activity field is nulled, which releases the anonymous
     * listeners that hold the activity.
     */
    protected void unbind(T target) {
      titleTvView.setOnClickListener(null);
      target.titleTv = null;
      backIvView.setOnClickListener(null);
      target.backIv = null;
      target.tvWait = null;
      target.llWait = null;
      target.tvNewsBusy = null;
      reloadView.setOnClickListener(null);
      target.reload = null;
      target.llBusy = null;
      reGetDataView.setOnClickListener(null);
      target.reGetData = null;
      target.tvFinish = null;
      target.tvNull = null;
      target.newsListView = null;
      target.topBg = null;
      target.fenleiPullIcon = null;
      target.fenleiRefreshProgress = null;
      target.fenleiStateTv = null;
      target.fenleiStateIv = null;
      target.fenleiHeadView = null;
      target.fenleiPullupIcon = null;
      target.fenleiLoadProgress = null;
      target.fenleiLoadstateTv = null;
      target.fenleiLoadstateIv = null;
      target.fenleiLoadmoreView = null;
      target.refreshLayout = null;
      target.ll_loading = null;
      target.ll_net = null;
      target.ll_fail = null;
      target.ll_isnull = null;
      target.ll_finish = null;
      target.viewLine = null;
      target.ivGdico = null;
      llGradeView.setOnClickListener(null);
      target.llGrade = null;
      target.ivSbico = null;
      llSubjectView.setOnClickListener(null);
      target.llSubject = null;
      target.llSelect = null;
      target.tvGrade = null;
      target.tvSubject = null;
      target.tvRight = null;
      target.tvFail = null;
    }
  }
}
