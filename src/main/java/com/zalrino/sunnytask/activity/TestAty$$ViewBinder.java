/*
 * ButterKnife binder for TestAty: bind finds the required view with id send in source, casts it to
 * Button, stores it in target.send and returns an InnerUnbinder holding the target. unbind nulls
 * send and drops the target, so a second unbind throws IllegalStateException.
 */
package com.zalrino.sunnytask.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.king.sunnytaskstu.R;

public class TestAty$$ViewBinder<T extends TestAty> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = (View) finder.findRequiredView(source, R.id.send, "field 'send'");
    target.send = (Button) finder.castView(view, R.id.send, "field 'send'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends TestAty> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.send = null;
    }
  }
}
