package com.ralvito.smartrefresh.api;

import com.ralvito.smartrefresh.listener.OnLoadMoreListener;
import com.ralvito.smartrefresh.listener.OnRefreshListener;

/**
 * Stand-in for the maker's pull-to-refresh layout (com.ralvito.smartrefresh, not served by any registry):
 * the layout as its listeners see it.
 */
public interface RefreshLayout {
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setNoMoreData(boolean noMoreData);

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(boolean success);

    RefreshLayout finishLoadMoreWithNoMoreData();
}
