/*
 * Connects each view field of a LessonSelectActivity to its view, found by id in the layout
 * source, and attaches debounced click handlers that forward to the activity's onViewClicked
 * methods. bind looks up every required view, casts it into the target field and records the three
 * clickable views on an InnerUnbinder. Later, unbind detaches those listeners and nulls every
 * field. bind must run before unbind, and unbind may run only once.
 */
package com.zalrino.sunnytask.model.excrise.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.king.percent.support.PercentLinearLayout;
import com.king.sunnytaskstu.R;

public class LessonSelectActivity$$ViewBinder<T extends LessonSelectActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded on it as soon as it is
    // found; createUnbinder is the protected hook a subclass can override to supply its own
    // unbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from source, so every view listed here must
    // exist in the layout; the message string names the field and methods for that error.
    view = finder.findRequiredView(source, R.id.reload, "field 'reload', method 'onViewClicked', and method 'onViewClicked'");
    target.reload = finder.castView(view, R.id.reload, "field 'reload'");
    unbinder.reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // One reload tap runs both activity handlers in this order: the View-taking one first,
        // then the no-argument one.
        target.onViewClicked(p0);
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_net, "field 'llNet'");
    target.llNet = finder.castView(view, R.id.ll_net, "field 'llNet'");
    view = finder.findRequiredView(source, R.id.tv_news_busy, "field 'tvNewsBusy'");
    target.tvNewsBusy = finder.castView(view, R.id.tv_news_busy, "field 'tvNewsBusy'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onViewClicked'");
    target.backIv = finder.castView(view, R.id.back_iv, "field 'backIv'");
    // Kept so unbind can clear this listener without reading the target field, which it nulls.
    unbinder.backIvView = view;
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
    view = finder.findRequiredView(source, R.id.tv_bookname, "field 'tvBookname'");
    target.tvBookname = finder.castView(view, R.id.tv_bookname, "field 'tvBookname'");
    view = finder.findRequiredView(source, R.id.iv_woniu, "field 'ivWoniu'");
    target.ivWoniu = finder.castView(view, R.id.iv_woniu, "field 'ivWoniu'");
    view = finder.findRequiredView(source, R.id.expand_listview, "field 'expandListview'");
    target.expandListview = finder.castView(view, R.id.expand_listview, "field 'expandListview'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target until the first unbind, plus the three views that carry click listeners.
   */
  protected static class InnerUnbinder<T extends LessonSelectActivity> implements Unbinder {
    private T target;

    View reloadView;

    View backIvView;

    View tvRightView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call throws instead of clearing
      // twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Each listener is cleared before the matching field is nulled, so the detached views no
     * longer call back into the activity.
     */
    protected void unbind(T target) {
      reloadView.setOnClickListener(null);
      target.reload = null;
      target.llNet = null;
      target.tvNewsBusy = null;
      target.titleTv = null;
      backIvView.setOnClickListener(null);
      target.backIv = null;
      tvRightView.setOnClickListener(null);
      target.tvRight = null;
      target.tvBookname = null;
      target.ivWoniu = null;
      target.expandListview = null;
    }
  }
}
