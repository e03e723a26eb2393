/*
 * Shows a row's delete button on a leftward horizontal fling and hides it on a rightward one. It
 * does this by feeding every touch to a GestureDetector inside dispatchTouchEvent. Only one button
 * is visible at a time; showing a new one hides the previous. When a button is showing, a press
 * outside it hides the button and swallows every event up to the next press. A handled fling sends
 * ACTION_CANCEL to the ListView so the row is not also clicked.
 */
package com.zalrino.sunnytask.myview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.king.sunnytaskstu.R;

/**
 * 左滑删除列表：在某行上向左滑动，若 OnDeleteListioner.isCandelete 允许，就显示该行的删除按钮
 * （行内 id 为 delete_action 的 View，由适配器处理点击）。删除按钮显示时，点在按钮以外的地方
 * 只会收起按钮并回调 onSingleTapUp；向右滑动也会收起。
 */
public class DelSlideListView extends ListView {

    private OnDeleteListioner mOnDeleteListioner;
    private ListViewonSingleTapUpListenner mSingleTapUpListenner;
    private final GestureDetector mDetector;
    /**
     * 40 dp in pixels; at density 2.0 this is 80 px of horizontal travel.
     */
    private final int minFlingDistance;

    /** 当前显示的删除按钮，没有为 null */
    private View deleteView;
    /** 本次手势被用来收起删除按钮，后续事件不再下发 */
    private boolean swallowGesture;

    public DelSlideListView(Context context) {
        this(context, null);
    }

    public DelSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Computed once from the display density when the view is built.
        minFlingDistance = (int) (40 * context.getResources().getDisplayMetrics().density);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The detector can report a fling without a start event, so that case is ignored.
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // The fling counts only when it moves far enough and mostly sideways; for example,
                // dx=-100 and dy=30 at density 2 passes, while dx=-60 does not.
                if (Math.abs(dx) < minFlingDistance || Math.abs(dx) < Math.abs(dy)) {
                    return false;
                }
                if (dx < 0) {
                    // The row is taken from where the swipe started, not where it ended.
                    showDelete(pointToPosition((int) e1.getX(), (int) e1.getY()));
                } else {
                    // A rightward fling hides any visible button, whichever row it is on.
                    deleteItem();
                }
                return true;
            }
        });
    }

    public void setDeleteListioner(OnDeleteListioner listener) {
        mOnDeleteListioner = listener;
    }

    public void setSingleTapUpListenner(ListViewonSingleTapUpListenner listener) {
        mSingleTapUpListenner = listener;
    }

    /**
     * 收起当前显示的删除按钮（删除成功后调用）
     */
    public void deleteItem() {
        if (deleteView != null) {
            deleteView.setVisibility(View.GONE);
            deleteView = null;
        }
    }

    private void showDelete(int position) {
        // Does nothing when the swipe started outside any row, when no listener is set, or when
        // the listener refuses that position.
        if (position == INVALID_POSITION || mOnDeleteListioner == null
                || !mOnDeleteListioner.isCandelete(position)) {
            return;
        }
        // getChildAt counts from the first visible row, so the adapter position is shifted by
        // getFirstVisiblePosition.
        View row = getChildAt(position - getFirstVisiblePosition());
        View del = row == null ? null : row.findViewById(R.id.delete_action);
        // Rows without a delete_action view are ignored.
        if (del == null) {
            return;
        }
        // Hides the earlier button first, so only one stays visible.
        deleteItem();
        del.setVisibility(View.VISIBLE);
        deleteView = del;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            swallowGesture = false;
            // A press on the button itself passes through, so the adapter's click on the button
            // still works.
            if (deleteView != null && !isOnView(deleteView, ev)) {
                // 删除按钮显示时，点别处先收起按钮
                deleteItem();
                swallowGesture = true;
                if (mSingleTapUpListenner != null) {
                    mSingleTapUpListenner.onSingleTapUp();
                }
            }
        }
        // Every event in a swallowed gesture, including the final ACTION_UP, stops here and never
        // reaches the rows.
        if (swallowGesture) {
            return true;
        }
        // With SimpleOnGestureListener, this is true only when onFling returned true, which
        // happens on the final move of the gesture.
        if (mDetector.onTouchEvent(ev)) {
            // 横向滑动不是点按：取消列表自己的这次手势，免得松手时又点中该行
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            // A copy is sent so the caller's event is left unchanged; the copy is recycled right
            // after.
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private static boolean isOnView(View v, MotionEvent ev) {
        Rect rect = new Rect();
        // A button that is not on screen counts as outside, so a press then hides it.
        if (!v.getGlobalVisibleRect(rect)) {
            return false;
        }
        // The rectangle and the point both use raw touch coordinates, not coordinates local to the
        // list.
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }
}
