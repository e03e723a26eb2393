/*
 * Moves a Pullable child and an optional header and footer by two offsets, pullDownY and pullUpY.
 * dispatchTouchEvent changes these during a drag, and onLayout turns them into child positions. A
 * state field tracks the gesture: INIT, then RELEASE_TO_REFRESH or RELEASE_TO_LOAD once the drag
 * passes the header or footer height, then REFRESHING or LOADING on release, then DONE after the
 * caller reports a result. New drags are ignored in the last three states, so refreshFinish or
 * loadmoreFinish must be called or the view stays held open. Every offset animation goes through
 * scrollBack, which keeps at most one animator alive.
 */
package com.zalrino.sunnytask.myview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.sunnytaskstu.R;

/**
 * 下拉刷新、上拉加载布局。子 View：头部 fenlei_head_view、实现 Pullable 的内容、底部 fenlei_loadmore_view
 * （头部和底部可省略）。头部放在内容上方、底部放在内容下方，平时都在可见区域之外。
 * 刷新/加载完成后由调用方调用 refreshFinish / loadmoreFinish 报告结果。
 */
public class PullToRefreshLayout extends RelativeLayout {

    /** 结果：成功 */
    public static final int SUCCEED = 0;
    /** 结果：失败 */
    public static final int FAIL = 1;
    /** 加载结果：没有更多数据 */
    public static final int NO_MORE = 2;

    /**
     * REFRESHING, LOADING and DONE block new drags; DONE holds the result text until the layout
     * collapses back to INIT.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /** 手指移动距离与布局移动距离之比 */
    private static final float RATIO = 2f;
    /** 结果提示停留时间 */
    private static final long RESULT_SHOW_MS = 800;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener mListener;
    private int state = INIT;

    /** 下拉距离、上拉距离，均 >= 0 */
    private float pullDownY = 0;
    private float pullUpY = 0;
    /**
     * Y of the previous event, updated on every move so each step adds only the new distance.
     */
    private float lastY;
    /**
     * Drag distances that arm a refresh or a load; 60 dp at first, then replaced by the header or
     * footer height once laid out.
     */
    private float refreshDist;
    private float loadmoreDist;

    private View headView;
    private View pullableView;
    private View loadmoreView;
    private ImageView pullIcon, refreshStateIv, pullupIcon, loadStateIv;
    private View refreshProgress, loadProgress;
    private TextView refreshStateTv, loadStateTv;

    private ValueAnimator backAnimator;
    /**
     * Posted by finishLater; the scrollBack(0, 0) here ends in INIT because the state is then
     * DONE.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            scrollBack(0, 0);
        }
    };

    public PullToRefreshLayout(Context context) {
        super(context);
        init();
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        refreshDist = 60 * density;
        loadmoreDist = 60 * density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Either id may be absent; that end still pulls but has no view to show.
        headView = findViewById(R.id.fenlei_head_view);
        loadmoreView = findViewById(R.id.fenlei_loadmore_view);
        // Only the first Pullable child is used; without one, layout and touch fall back to
        // RelativeLayout.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                pullableView = getChildAt(i);
                break;
            }
        }
        pullIcon = (ImageView) findViewById(R.id.fenlei_pull_icon);
        refreshProgress = findViewById(R.id.fenlei_refresh_progress);
        refreshStateTv = (TextView) findViewById(R.id.fenlei_state_tv);
        refreshStateIv = (ImageView) findViewById(R.id.fenlei_state_iv);
        pullupIcon = (ImageView) findViewById(R.id.fenlei_pullup_icon);
        loadProgress = findViewById(R.id.fenlei_load_progress);
        loadStateTv = (TextView) findViewById(R.id.fenlei_loadstate_tv);
        loadStateIv = (ImageView) findViewById(R.id.fenlei_loadstate_iv);
        // Sets the idle texts and icons on whatever header and footer views were found.
        changeState(INIT);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (pullableView == null) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        // Only one offset is nonzero at a time, so e.g. pullDownY 90 puts the content top at 90
        // and the header just above it, from 90 - h to 90.
        int offset = (int) (pullDownY - pullUpY);
        int width = r - l;
        int contentBottom = offset + pullableView.getMeasuredHeight();
        // These children are placed by hand, so RelativeLayout rules do not apply to them, and any
        // other child is not positioned here.
        pullableView.layout(0, offset, width, contentBottom);
        if (headView != null) {
            int h = headView.getMeasuredHeight();
            // A header measured at 0 keeps the previous threshold, so a zero height does not let
            // any pull arm a refresh.
            if (h > 0) {
                refreshDist = h;
            }
            headView.layout(0, offset - h, width, offset);
        }
        if (loadmoreView != null) {
            int h = loadmoreView.getMeasuredHeight();
            if (h > 0) {
                loadmoreDist = h;
            }
            loadmoreView.layout(0, contentBottom, width, contentBottom + h);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pullableView == null) {
            return super.dispatchTouchEvent(ev);
        }
        Pullable pullable = (Pullable) pullableView;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                // Halved by RATIO: a 100 px finger move shifts the layout 50 px.
                float dy = (ev.getY() - lastY) / RATIO;
                lastY = ev.getY();
                // While busy or showing a result, moves still reach the children normally.
                if (state == REFRESHING || state == LOADING || state == DONE) {
                    break;
                }
                // A pull that is already under way continues in either direction. A new one starts
                // only downward, from rest, when the child is at its top; the pullUpY check keeps
                // the two pulls exclusive.
                if (pullDownY > 0 || (dy > 0 && pullUpY == 0 && pullable.canPullDown())) {
                    cancelBack();
                    // Clamped at 0, so pushing back past the start ends the pull instead of going
                    // negative.
                    pullDownY = Math.max(0, pullDownY + dy);
                    // Re-evaluated on each move, so dragging back under the threshold disarms the
                    // refresh.
                    changeState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
                    requestLayout();
                    // The move is consumed and the children get a CANCEL instead, so the list does
                    // not scroll along with the pull.
                    return cancelChildren(ev);
                }
                if (pullUpY > 0 || (dy < 0 && pullDownY == 0 && pullable.canPullUp())) {
                    cancelBack();
                    // dy is negative when moving up, so subtracting it grows the distance: a dy of
                    // -30 raises pullUpY by 30.
                    pullUpY = Math.max(0, pullUpY - dy);
                    changeState(pullUpY >= loadmoreDist ? RELEASE_TO_LOAD : INIT);
                    requestLayout();
                    return cancelChildren(ev);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    // Settles at exactly refreshDist, so the header stays fully visible while the
                    // refresh runs.
                    scrollBack(refreshDist, 0);
                    if (mListener != null) {
                        // Called after the state is REFRESHING; the listener must later call
                        // refreshFinish.
                        mListener.onRefresh(this);
                    }
                    return cancelChildren(ev);
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    // Works like a refresh, but holds the footer at loadmoreDist and expects
                    // loadmoreFinish.
                    scrollBack(0, loadmoreDist);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                    return cancelChildren(ev);
                } else if (state == INIT && (pullDownY > 0 || pullUpY > 0)) {
                    // 没拉够距离，弹回
                    scrollBack(0, 0);
                    return cancelChildren(ev);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 拖动时不让内容滚动或响应点击：给子 View 发 CANCEL
     */
    private boolean cancelChildren(MotionEvent ev) {
        // A copy of the current event, so ev keeps its own action; the copy is recycled once
        // delivered. Sending it through super reaches the children, and returning true consumes
        // the original.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    /**
     * 刷新完成
     *
     * @param refreshResult SUCCEED 或 FAIL
     */
    public void refreshFinish(int refreshResult) {
        // Any value other than SUCCEED is shown as a failure.
        showResult(refreshProgress, pullIcon, refreshStateIv, refreshStateTv,
                refreshResult == SUCCEED, refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        finishLater();
    }

    /**
     * 加载完成
     *
     * @param loadResult SUCCEED、FAIL 或 NO_MORE
     */
    public void loadmoreFinish(int loadResult) {
        String text;
        if (loadResult == SUCCEED) {
            text = "加载成功";
        } else if (loadResult == NO_MORE) {
            text = "没有更多数据了";
        } else {
            text = "加载失败";
        }
        // NO_MORE counts as a good result for the icon but keeps its own text.
        showResult(loadProgress, pullupIcon, loadStateIv, loadStateTv, loadResult != FAIL, text);
        finishLater();
    }

    private void finishLater() {
        // DONE blocks drags while the result shows; both spinners are hidden because either end
        // may have been busy.
        state = DONE;
        setVisible(refreshProgress, false);
        setVisible(loadProgress, false);
        // Drops a pending collapse, so two quick results do not stack.
        removeCallbacks(hideRunnable);
        if (pullDownY > 0 || pullUpY > 0) {
            // 结果停留片刻再收起
            postDelayed(hideRunnable, RESULT_SHOW_MS);
        } else {
            // Nothing is pulled out, so the idle texts return at once.
            changeState(INIT);
        }
    }

    private void showResult(View progress, ImageView icon, ImageView stateIv, TextView stateTv,
                            boolean ok, String text) {
        // The state icon stays visible until the next changeState(INIT) hides it.
        setVisible(progress, false);
        setVisible(icon, false);
        if (stateIv != null) {
            stateIv.setVisibility(VISIBLE);
            stateIv.setImageResource(ok ? R.drawable.true_select : R.drawable.error_select);
        }
        if (stateTv != null) {
            stateTv.setText(text);
        }
    }

    /**
     * 动画移动到给定的下拉/上拉距离；都为 0 时结束后回到初始状态
     */
    private void scrollBack(final float toDown, final float toUp) {
        // Starts from the current offsets, even in the middle of an animation, after cancelling
        // any earlier animator so that two do not fight over them.
        cancelBack();
        final float fromDown = pullDownY;
        final float fromUp = pullUpY;
        backAnimator = ValueAnimator.ofFloat(0f, 1f);
        backAnimator.setDuration(200);
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // Linear between start and target over 200 ms: going from 90 to 0, f = 0.5 gives
                // 45.
                pullDownY = fromDown + (toDown - fromDown) * f;
                pullUpY = fromUp + (toUp - fromUp) * f;
                requestLayout();
            }
        });
        backAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                pullDownY = toDown;
                pullUpY = toUp;
                requestLayout();
                // Returns to INIT only after a full collapse, and never while a refresh or load is
                // still running.
                if (toDown == 0 && toUp == 0 && state != REFRESHING && state != LOADING) {
                    changeState(INIT);
                }
            }
        });
        backAnimator.start();
    }

    private void cancelBack() {
        if (backAnimator != null) {
            // Listeners are removed first because cancel would call onAnimationEnd, which would
            // jump to the old target and could reset the state.
            backAnimator.removeAllListeners();
            backAnimator.cancel();
            backAnimator = null;
        }
    }

    private void changeState(int to) {
        // Only INIT resets both header and footer; the other states change only their own end, and
        // DONE keeps whatever the result put there.
        state = to;
        switch (to) {
            case INIT:
                setVisible(refreshProgress, false);
                setVisible(refreshStateIv, false);
                setVisible(pullIcon, true);
                rotate(pullIcon, 0);
                setText(refreshStateTv, "下拉刷新");
                setVisible(loadProgress, false);
                setVisible(loadStateIv, false);
                setVisible(pullupIcon, true);
                rotate(pullupIcon, 0);
                setText(loadStateTv, "上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                rotate(pullIcon, 180);
                setText(refreshStateTv, "释放立即刷新");
                break;
            case REFRESHING:
                setVisible(pullIcon, false);
                setVisible(refreshProgress, true);
                setText(refreshStateTv, "正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                rotate(pullupIcon, 180);
                setText(loadStateTv, "释放立即加载");
                break;
            case LOADING:
                setVisible(pullupIcon, false);
                setVisible(loadProgress, true);
                setText(loadStateTv, "正在加载...");
                break;
            default:
                break;
        }
    }

    /**
     * These helpers accept null because the header, the footer and every view inside them are
     * optional.
     */
    private static void setVisible(View v, boolean visible) {
        if (v != null) {
            v.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private static void rotate(View v, float degrees) {
        if (v != null) {
            v.setRotation(degrees);
        }
    }

    private static void setText(TextView v, String text) {
        if (v != null) {
            v.setText(text);
        }
    }
}
