// Stand-in for SmartRefreshLayout 1.x (not served by any registry): what a listener may call on the layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends the refreshing state after delayed ms. */
    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadMore();

    /** Ends the loading state after delayed ms. */
    RefreshLayout finishLoadMore(int delayed);

    /** Ends the loading state now; success only tells how it went. */
    RefreshLayout finishLoadMore(boolean success);

    /** Ends the loading state; no further load-more until setNoMoreData(false). */
    RefreshLayout finishLoadMoreWithNoMoreData();

    RefreshLayout setNoMoreData(boolean noMoreData);
}
