/*
 * ListView version of the pull container. It builds the ListView, answers the top and bottom edge
 * checks from its child views, and uses a ListView footer row as the load footer. A scroll
 * listener watches for the last data row to appear and, when scroll loading is on, starts one load
 * each time it does.
 */
package com.belrivel.app.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

/**
 * 下拉刷新的ListView。加载更多的底部是ListView的最后一行；打开滑动加载时，最后一行数据
 * 滑出来就调用一次onPullUpToRefresh（直到onPullUpRefreshComplete）。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    /** 上一次滚动时最后一行数据是否可见 */
    private boolean mLastItemVisible;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // This is the ListView's only scroll listener. Setting another one through
        // getRefreshableView replaces it and stops scroll loading.
        listView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ListView listView = (ListView) view;
                // Example with no headers, one footer and 11 items: first 3 with 7 visible gives
                // 10 ≥ 10, so the last row is shown. A list holding only the footer has 1 item,
                // which is not above 1, so it never counts.
                int footers = listView.getFooterViewsCount();
                // 有数据行，且最后一行数据刚显示出来
                boolean lastItemVisible = totalItemCount > listView.getHeaderViewsCount() + footers
                        && firstVisibleItem + visibleItemCount >= totalItemCount - footers;
                // A load starts only on the change from hidden to shown, so scrolling back and
                // forth near the end does not fire again.
                if (lastItemVisible && !mLastItemVisible && isScrollLoadEnabled()) {
                    startLoading();
                }
                mLastItemVisible = lastItemVisible;
            }
        });
        return listView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView listView = getRefreshableView();
        // An empty list can always be pulled. Otherwise the first row must be position 0 with its
        // top at or below the top padding, that is, fully shown.
        return listView.getChildCount() == 0
                || (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView
                        .getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView listView = getRefreshableView();
        int childCount = listView.getChildCount();
        // getCount includes header and footer rows, so the last position is usually the footer.
        // Its bottom must also sit within the bottom padding.
        return childCount > 0 && listView.getLastVisiblePosition() == listView.getCount() - 1
                && listView.getChildAt(childCount - 1).getBottom() <= listView.getHeight()
                        - listView.getPaddingBottom();
    }

    @Override
    protected void onLoadModeChanged(boolean showFooter) {
        ListView listView = getRefreshableView();
        // Removing first means repeated calls never add the footer twice. It is added with null
        // data and is not selectable.
        listView.removeFooterView(getFooterLoadingLayout());
        if (showFooter) {
            listView.addFooterView(getFooterLoadingLayout(), null, false);
        }
    }
}
