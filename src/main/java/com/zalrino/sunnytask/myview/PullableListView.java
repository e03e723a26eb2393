/*
 * ListView that tells PullToRefreshLayout when it may be pulled: down at the very top, up at the
 * very bottom.
 */
package com.zalrino.sunnytask.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView，放在 PullToRefreshLayout 中使用。
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 列表为空或已滚到顶部时可下拉
     */
    @Override
    public boolean canPullDown() {
        if (getCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        // The first child's top at or below the top padding means no part of row 0 is scrolled
        // off.
        return getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= getPaddingTop());
    }

    /**
     * 列表有数据且最后一项已完整显示时可上拉
     */
    @Override
    public boolean canPullUp() {
        if (getCount() == 0) {
            return false;
        }
        // The last child on screen must end within the bottom padding, so a partly hidden last row
        // does not allow pulling up.
        View last = getChildAt(getChildCount() - 1);
        return getLastVisiblePosition() == getCount() - 1
                && (last == null || last.getBottom() <= getHeight() - getPaddingBottom());
    }
}
